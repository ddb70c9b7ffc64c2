package com.aldadex.general.global;

import android.app.Application;
import android.content.SharedPreferences;
import com.aldadex.general.diagnoseList.Diagnose;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Holder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.plist.PlistHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application-wide store for favorites, notes, form answers and pending unconference uploads. Each
 * collection is cached in a field and persisted as a serialized object in its own file. Every
 * public method is synchronized on this instance, so a read-modify-write of one file cannot
 * interleave with another call.
 */
@SuppressWarnings("unchecked")
public class Global extends Application {
    private ArrayList<Holder> favoritesList;
    private ArrayList<Integer> authorsFavoriteList;
    private HashMap<String, ArrayList<NameObject>> attendersFavoriteMap;
    private ArrayList<Diagnose> diagnosesFavoriteList;
    private ArrayList<ExhibitorObject> exhibitorFavoritesList;
    private ArrayList<Note> noteList;
    private ArrayList<FormSectionObject> formList;
    private HashMap<String, Boolean> notUploadedUnconferenceMap;

    /**
     * With a null path this returns the cached main form, parsing form.plist only while no list is
     * cached. With a path, the form is parsed on every call and never cached. A file under the
     * storage path takes precedence over a raw resource of the same name.
     */
    public synchronized ArrayList<FormSectionObject> getFormList(String path, String parentName)
    {
        ArrayList<FormSectionObject> sectionList = new ArrayList<FormSectionObject>();

        if(path == null && formList == null)
            PlistHelper.parseFile("form.plist", "form.plist", parentName, Global.this);

        if(path == null && formList != null)
            return formList;

        if(path != null)
        {
            // Check for form in external directory
            File extDir = new File(getStoragePath(), path.replaceFirst("/", ""));

            PListHandler formPListHandler = null;

            if(extDir.exists())
            {
                formPListHandler = new PListHandler(extDir, Global.this);
            }
            else // Check for form in raw directory
            {
                int rawResource = getResourceIDFromRaw(path.replaceFirst("/", ""));

                // A resource id of 0 is treated as no bundled resource with that name.
                if(rawResource != 0)
                {
                    InputStream input = getResources().openRawResource(rawResource);
                    formPListHandler = new PListHandler(input, Global.this);
                }
            }
            sectionList = formPListHandler.parseFormList(parentName);
        }

        // Callers always get a list, never null.
        return sectionList == null ? new ArrayList<FormSectionObject>() : sectionList;
    }

    public synchronized void setFormList(ArrayList<FormSectionObject> formList)
    {
        this.formList = formList;
    }

    public synchronized void setFormAnswer(String parentName, String questionName, String answer)
    {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        // One preference per question, keyed by both names: parent "intro" and question "q1" give
        // "form_answer_intro_q1". An underscore inside a name can therefore make two different
        // pairs share a key.
        edit.putString("form_answer_"+ parentName +"_"+ questionName, answer);
        // commit() writes synchronously, so the answer is on disk before this method returns.
        edit.commit();
    }

    public synchronized String getFormAnswer(String parentName, String questionName)
    {
        // An unanswered question reads as the empty string.
        return getSharedPreferences().getString("form_answer_"+ parentName +"_"+ questionName, "");
    }

    /**
     * Toggles an event favorite. Entries are never removed here. Toggling off keeps the entry with
     * added set to false and stamps it with the time of the change.
     */
    public synchronized void addOrDeletePdfToFavorites(PdfObject pdf, String profileId)
    {
        loadFavoritesList();

        Holder holder = new Holder(pdf.getId(), System.currentTimeMillis(), true);
        // The probe carries the current time, so it only finds an entry if Holder equality ignores
        // the time.
        int index = favoritesList.indexOf(holder);
        
        if(index != -1 && favoritesList.get(index).isAdded())
        {
            Holder newHolder = favoritesList.get(index);
            newHolder.setAdded(false);
            newHolder.setTime(System.currentTimeMillis());
            
            favoritesList.set(index, newHolder);

            ReminderHelper.removeReminder(Global.this, pdf);
            ReminderHelper.removeReminderForm(Global.this, pdf);
        }
        else
        {
            // A previously un-favorited entry is replaced by a fresh holder rather than
            // re-flagged, which also resets its time.
            if(index != -1)
                favoritesList.set(index, holder);
            else
                favoritesList.add(holder);
            
            // The event reminder needs both the profile setting and the user's local-push
            // preference.
            if(getSL(profileId).isUseInternalPushForEvent() && getUseLocalPush())
                ReminderHelper.addReminderPdf(Global.this, pdf);

            // No form reminder is scheduled once this event's form is recorded as uploaded.
            if(!getSharedPreferences().getBoolean("form_uploaded_form_event_" + pdf.getId(), false) && getSL(profileId).isUseInternalPushForEventForm())
                ReminderHelper.addReminderPdfForm(Global.this, pdf);
        }

        writeFavoritesList();
    }

    /**
     * Replaces the whole in-memory list. Ids with no matching event are dropped, and every kept
     * entry is marked added. The list is not written to disk here. A null argument leaves the
     * current list untouched.
     */
    public synchronized void setProgramFavoritesFromIds(ArrayList<Integer> favoriteIds)
    {
        if(favoriteIds == null)
            return;

        favoritesList = new ArrayList<Holder>();

        for(int favorite: favoriteIds)
        {
            PdfObject pdf = getEventWithId(favorite);
            if(pdf != null)
            {
                Holder holder = new Holder(favorite, System.currentTimeMillis(), true);
                favoritesList.add(holder);
            }
        }
    }

    /* AUTHOR FAVORITES */
    public synchronized void addOrDeleteNameObjectToAuthorFavorites(int author)
    {
        ArrayList<Integer> favs;
        try
        {
            // The file, not the cached field, is the source for each toggle. The cache is
            // overwritten with the result afterwards.
            FileInputStream fis = getFileInputStream("authorFavorites.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);

            favs = (ArrayList<Integer>) ois.readObject();

            ois.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = null;
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = null;
        }

        if(authorIsInAuthorList(author))
            favs.remove(favs.indexOf(author));
        else
            favs.add(author);

        authorsFavoriteList = favs;

        try
        {
            FileOutputStream fos = getFileOutputStream("authorFavorites.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(favs);
            oos.flush();
            oos.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
        }
    }

    /* ATTENDER FAVORITES */
	public synchronized void addOrDeleteNameObjectToAttenderFavorites(NameObject attender, String profileId)
	{
        LogHelper.debug("Global", "addOrDeleteNameObjectToAttenderFavorites(): " + profileId);
		HashMap<String, ArrayList<NameObject>> favs = null;
		try 
		{
			favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		// Favorites are grouped per profile id. "qr_scans" and "exhibitor_scans" are used as
		// profile keys for scanned contacts.
		ArrayList<NameObject> favList = favs.get(profileId);
		if(favList == null)
			favList = new ArrayList<NameObject>();
		
		// Membership is decided by attenderIsInAttenderList, not by this freshly read list.
		if(attenderIsInAttenderList(attender, profileId))
			favList.remove(attender);
		else
			favList.add(attender);
		
		favs.put(profileId, favList);
		
		attendersFavoriteMap = favs;
        
        try
        {
        	Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
   }

    public synchronized void setNameObjectsToAttenderFavorites(ArrayList<NameObject> attenderList, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectsToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        // The profile's list is replaced wholesale by the given list. Other profiles in the file
        // are kept.
        favs.put(profileId, attenderList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces an existing favorite that equals the given one, for example with edited details. An
     * attender not already in the list is not added.
     */
    public synchronized void editNameObjectToAttenderFavorites(NameObject attender, String profileId)
    {
        LogHelper.debug("Global", "editNameObjectToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        int index = favList.indexOf(attender);
        LogHelper.debug("Global", "editNameObjectToAttenderFavorites, index: " + index);
        if(index >= 0)
            favList.set(index, attender);

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void setNameObjectUploadedToAttenderFavorites(int userId, boolean hasModification, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        // The probe has only its id set, so the lookup matches only if NameObject equality is
        // based on the id.
        NameObject nameObject = new NameObject();
        nameObject.setId(userId);
        int index = favList.indexOf(nameObject);
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: " + index);
        if(index >= 0)
        {
            NameObject favorite = favList.get(index);
            // Both the entry and its modification are marked as synced.
            favorite.setSyncedToServer(true);
            favorite.setModificationSyncedToServer(true);
            favList.set(index, favorite);
            LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, isSyncedToServer: " + favList.get(index).isSyncedToServer());
        }

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void setNameObjectModificationUploadedToAttenderFavorites(int userId, boolean hasModification, String profileId)
    {
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites(): " + profileId);
        HashMap<String, ArrayList<NameObject>> favs;
        try
        {
            favs = (HashMap<String, ArrayList<NameObject>>) Helper.readObjectFromDisk("attenderFavorites.txt");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            favs = new HashMap<String, ArrayList<NameObject>>();
        }

        ArrayList<NameObject> favList = favs.get(profileId);
        if(favList == null)
            favList = new ArrayList<NameObject>();

        NameObject nameObject = new NameObject();
        nameObject.setId(userId);
        int index = favList.indexOf(nameObject);
        LogHelper.debug("Global", "setNameObjectUploadedToAttenderFavorites, index: " + index);
        if(index >= 0)
        {
            NameObject favorite = favList.get(index);
            // Only the modification flag is set. The entry's own synced flag is left as it was.
            favorite.setModificationSyncedToServer(true);
            favList.set(index, favorite);
        }

        favs.put(profileId, favList);

        attendersFavoriteMap = favs;

        try
        {
            Helper.writeObjectToDisk("attenderFavorites.txt", favs);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Adds only when absent, so the underlying toggle never removes a scanned contact through this
	 * path.
	 */
	public synchronized void addNameObjectToQRScans(NameObject attender)
	{
		if(!attenderIsInAttenderList(attender, "qr_scans"))
		{
			addOrDeleteNameObjectToAttenderFavorites(attender, "qr_scans");
		}
	}

    public synchronized void addNameObjectToExhibitorQRScans(NameObject attender)
    {
        if(!attenderIsInAttenderList(attender, "exhibitor_scans"))
        {
            addOrDeleteNameObjectToAttenderFavorites(attender, "exhibitor_scans");
        }
    }
	
	/* DIAGNOSE FAVORITES */
	public synchronized void addOrDeleteDiagnoseToDiagnoseFavorites(Diagnose diagnose)
	{
		ArrayList<Diagnose> favs;
		try 
		{
			FileInputStream fis = getFileInputStream("diagnosesFavorites.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			favs = (ArrayList<Diagnose>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
			favs = new ArrayList<Diagnose>();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
			favs = new ArrayList<Diagnose>();
		}
		
		// Membership comes from the cached list, loaded from the file on first use, while favs is
		// read fresh from the file.
		if(diagnoseIsInFavorites(diagnose))
		{
			favs.remove(diagnose);
		}
		else if(favs.contains(diagnose))
		{
			favs.add(diagnose);				
		}
		else
		{
			favs.add(diagnose);				
		}
		
		diagnosesFavoriteList = favs;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("diagnosesFavorites.txt");
            
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
                        
            oos.writeObject(favs);
            oos.flush();
            oos.close();
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        catch(Exception e)
        {
        	
        }
    }
	
	/* EXHIBITOR FAVORITES */
	public synchronized void addOrDeleteExhibitorToExhibitorFavorites(ExhibitorObject exhibitor)
	{
		ArrayList<ExhibitorObject> favs = null;
		
		try 
		{
			FileInputStream fis = getFileInputStream("exhibitorsFavorites.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			favs = (ArrayList<ExhibitorObject>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		if(exhibitorIsInFavorites(exhibitor))
		{
			favs.remove(exhibitor);
		}
		else
		{
			favs.add(exhibitor);
		}
		
		exhibitorFavoritesList = favs;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("exhibitorsFavorites.txt");
                
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
        	
        	oos.writeObject(favs);
        	oos.flush();
        	oos.close();
        }
        catch(IOException e)
        {
			e.printStackTrace();
		} 
        catch(Exception e)
        {
        	
        }
	}
	
	public synchronized void addOrDeleteNoteToNoteList(Note note)
	{
		ArrayList<Note> noteList = null;
		
		try 
		{
			FileInputStream fis = getFileInputStream("notes.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			noteList = (ArrayList<Note>) ois.readObject();
			
			ois.close();
		} 
		catch(IOException e)
		{
			e.printStackTrace();
		} 
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Empty text deletes the note. Non-empty text replaces the stored note by removal and
		// re-adding, so an edited note moves to the end of the list.
		if(noteList.contains(note))
		{
			if(note.getNoteText().equals(""))
			{
				noteList.remove(note);
			}
			else
			{
				noteList.remove(note);
				noteList.add(note);
			}
		}
		else 
		{
			if(!note.getNoteText().equals(""))
				noteList.add(note);
		}
		
		this.noteList = noteList;
        
        try 
        {
        	FileOutputStream fos = getFileOutputStream("notes.txt");
                
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
        	
        	// The field and the local list are the same object at this point, so the cache and the
        	// file hold the same contents.
        	oos.writeObject(this.noteList);
        	oos.flush();
        	oos.close();
        }
        catch(IOException e)
        {
			e.printStackTrace();
		} 
        catch(Exception e)
        {
        	
        }
	}
	
	/**
	 * Records an unconference id with a flag and rewrites the whole map file. The map is loaded
	 * from the file only while no map is cached.
	 */
	public synchronized void addUploadToUnconference(String unconferenceId, boolean isSet)
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		notUploadedUnconferenceMap.put(unconferenceId, isSet);
		
		for(String id: notUploadedUnconferenceMap.keySet())
	        try 
	        {
	        	FileOutputStream fos = getFileOutputStream("notUploadedUnconferenceMap.txt");  
	            
	        	ObjectOutputStream oos = new ObjectOutputStream(fos);
	                        
	            oos.writeObject(notUploadedUnconferenceMap);
	            oos.flush();
	            oos.close();
	        } 
	        catch (IOException e) 
	        {
				e.printStackTrace();
			}
	        catch(Exception e)
	        {
	        	
	        }
	}
	
	public synchronized void removeUploadToUnconference(String unconferenceId)
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				// When the file cannot be read, removal starts from an empty map. The rewritten
				// file then holds only what remains in it.
				notUploadedUnconferenceMap = new HashMap<String, Boolean>();
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				notUploadedUnconferenceMap = new HashMap<String, Boolean>();
				e.printStackTrace();
			}
		}
		notUploadedUnconferenceMap.remove(unconferenceId);
		
        try 
        {
        	FileOutputStream fos = getFileOutputStream("notUploadedUnconferenceMap.txt");  
            
        	ObjectOutputStream oos = new ObjectOutputStream(fos);
                        
            oos.writeObject(notUploadedUnconferenceMap);
            oos.flush();
            oos.close();
        } 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        catch(Exception e)
        {
        	
        }
	}
	
	/**
	 * Returns the cached map itself, not a copy. It is null when nothing is cached and the file
	 * cannot be read.
	 */
	public synchronized HashMap<String, Boolean> getNotUploadedUnconference()
	{
		if(notUploadedUnconferenceMap == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notUploadedUnconferenceMap.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);
				notUploadedUnconferenceMap = (HashMap<String, Boolean>) ois.readObject();
				
				ois.close();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return notUploadedUnconferenceMap;
	}

    /**
     * True only for an entry still flagged as added. An event toggled off counts as not a
     * favorite, even though its entry remains.
     */
    public synchronized boolean pdfIsInFavorites(PdfObject pdf)
    {
        loadFavoritesList();

        int index = favoritesList.indexOf(pdf);

        if(index == -1)
            return false;
        else
        {
            return favoritesList.get(index).isAdded();
        }
    }

	public synchronized boolean exhibitorIsInFavorites(ExhibitorObject exhibitor)
	{
		// The file is read at most once. Later calls use the cached list, and a read failure
		// caches an empty list.
		if(exhibitorFavoritesList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("exhibitorsFavorites.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<ExhibitorObject> favs = (ArrayList<ExhibitorObject>) ois.readObject();
				
				ois.close();
				
				exhibitorFavoritesList = favs;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				exhibitorFavoritesList = new ArrayList<ExhibitorObject>();
			}
		}
		
		return exhibitorFavoritesList.contains(exhibitor);
	}
	
	public synchronized boolean diagnoseIsInFavorites(Diagnose diagnose)
	{
		if(diagnosesFavoriteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("diagnosesFavorites.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Diagnose> favs = (ArrayList<Diagnose>) ois.readObject();
				
				ois.close();
				
				diagnosesFavoriteList = favs;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				diagnosesFavoriteList = new ArrayList<Diagnose>();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				diagnosesFavoriteList = new ArrayList<Diagnose>();
			}
		}
			
		if(diagnosesFavoriteList.contains(diagnose))
			return diagnosesFavoriteList.contains(diagnose);
		else
			return false;
	}

	public synchronized boolean noteIsInNotes(Note note)
	{
		// Unlike the favorites lists, a failed read leaves the cache null. The next call will then
		// try the file again.
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return noteList.contains(note);
	}
	
	public synchronized Note getNoteFromNoteListWithPdf(PdfObject pdf)
	{
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				fis.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		if(noteList != null)
		{
			// The probe has empty text, so the lookup finds a note only if Note equality is based
			// on the pdf rather than the text. A hit returns the stored note with its own text.
			Note noteNew = new Note(pdf, "");
			int index = noteList.indexOf(noteNew);
			if(index != -1)
				return noteList.get(index);
		}
		
		return null;
	}
	
	public synchronized Note getNoteFromNoteListWithNO(NameObject nameObject)
	{
		if(noteList == null)
		{
			try 
			{
				FileInputStream fis = getFileInputStream("notes.txt");
				ObjectInputStream ois = new ObjectInputStream(fis);

				ArrayList<Note> objects = (ArrayList<Note>) ois.readObject();
				
				ois.close();
				
				noteList = objects;
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		// Same lookup as for a pdf, keyed by the name object instead.
		Note noteNew = new Note(nameObject, "");
		int index = noteList.indexOf(noteNew);
		if(index != -1)
			return noteList.get(index);
		
		return null;
	}
}
