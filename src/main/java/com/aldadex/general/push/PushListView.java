package com.aldadex.general.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * This class defines how the news-feed or push list area is set up<br/>
 * 
 */
public class PushListView extends SlidingMenuActivity {

	private static final String TAG = "PushListView";

	/**
     * State data
     */
    private ArrayList<SentPush> mPushes;
    private HashSet<Integer> mReadPushes;
    /**
     * Number of grid columns, restored from the bundle after rotation
     */
    protected int mColumns;
    /**
     * Adapter of the grid view
     */
    private PushTableAdapter mAdapter;
    /**
     * This view's GridView
     */
    protected StaggeredGridView gridView;
    /**
     * View was accessed as news-feed
     */
    private boolean mIsNewsFeed;
    /**
     * Extra key for is news feed information
     */
    public static final String IS_NEWS_FEED = "is_news_feed"; 

    
    // global application state
 	private Global appState;
    
	/**
	 * Formats dates as year-month-day and 24-hour time. It is used only when the US time setting
	 * is off.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.activity_pushes);
		Helper.setBackgroundColorToView(this.findViewById(R.id.main_background));

        // Should we show this activity as news feed or push list?
        final Bundle b = this.getIntent().getExtras();
       
        // get global application state
        appState = (Global) getApplicationContext();
        
        // Without extras the view stays a push list, because mIsNewsFeed keeps its default of
        // false.
        if ( b != null ) {
            mIsNewsFeed = b.getBoolean(IS_NEWS_FEED, false);
        }
        
        mColumns = getResources().getInteger(R.integer.cols_portrait);


        final ActionBar actionBar = getSupportActionBar();
        
        this.getIntent().setAction(Intent.ACTION_VIEW);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		// A missing "title" extra gives an empty action bar title.
		if (b != null) {
			this.setActionBarTitle(b.getString("title", ""));
		} else {
			this.setActionBarTitle("");
		}

        
        final ArrayList<SentPush> pushlist = appState.getPushList();
        mPushes  = new ArrayList<SentPush>();
        
        // Only entries flagged for the current mode are kept. An entry with both flags shows in
        // both lists, and one with neither flag shows in none.
        for (final SentPush push : pushlist ){
        	if (mIsNewsFeed) {
        		if (push.isNewsFeed()){
        			mPushes.add(push);
        		}
        	} else {
        		if (push.isPush()){
        			mPushes.add(push);
        		}
        	}
		}
        
        mReadPushes = appState.getReadPushIds();
        
        // Sorts newest first; entries with equal times keep their relative order. An entry
        // without a time counts as the oldest.
        Collections.sort(mPushes, new Comparator<SentPush>() {
  		  @Override
  		  public int compare(final SentPush lhs, final SentPush rhs) {
  			  final long l = lhs.getWhen() != null ? lhs.getWhen().getTime() : Long.MIN_VALUE;
  			  final long r = rhs.getWhen() != null ? rhs.getWhen().getTime() : Long.MIN_VALUE;

  			  if (l > r) {
  				  return -1;
  			  } else if (l < r) {
  				  return 1;
  			  } else {
  				  return 0;
  			  }
  		  }
      });
        
        

        gridView = (StaggeredGridView) findViewById(R.id.pushes_list_grid_view);
        // The landscape column count is one more than portrait when portrait has two or more
        // columns (2 gives 3). Otherwise both use a single column.
        if (savedInstanceState != null) {

            // Screen orientation was changed, so set up the columns
            // before displaying the pushes in the grid view
            mColumns = savedInstanceState.getInt("cols", getResources().getInteger(R.integer.cols_portrait));
            if (mColumns > 1) {
                gridView.setColumnCountPortrait(mColumns);
                gridView.setColumnCountLandscape(mColumns + 1);
            } else {
                gridView.setColumnCountPortrait(1);
                gridView.setColumnCountLandscape(1);
            }
            
        }
        

        final View.OnClickListener cellClickListener = new View.OnClickListener() {
			// parsing objectType value (selector) and show popup
			@Override
			public void onClick(final View v) {

				// The push is read from the keyed tag set in getView, because the plain tag holds
				// the ViewHolder.
				final SentPush push = (SentPush)v.getTag(R.id.push_cell_title);
				LogHelper.debug(TAG, "Push: " + push);
				// addReadPushId returns the updated set. Refreshing the adapter then hides the
				// unread marker of the tapped cell.
				mReadPushes = appState.addReadPushId(push.getId());
                mAdapter.notifyDataSetChanged();
              
                LogHelper.debug(TAG, "Method: " + push.getMethod());
                LogHelper.debug(TAG, "Object: " + push.getObject());
                LogHelper.debug(TAG, "SecondaryObject: " + push.getSecondaryObject());

                Pushable p = null;
                
                // A Pushable is built only for a non-empty method. Otherwise null is passed and
                // only title and message are shown.
                if (push.getMethod() != null && push.getMethod().length() > 0) { 
                	p = new Pushable(push); 
                	
                }

                appState.showPushMessage(push.getTitle(), push.getMessage(), p, PushListView.this);
		    }
	    };
	    
        // The resource id is not used for binding, because getView inflates its own layout.
        mAdapter = new PushTableAdapter(this, R.id.photo, cellClickListener);

        gridView.setAdapter(mAdapter);
        
        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	appState.setLatestPause(System.currentTimeMillis());
    	
    	// mark shown/cleared push-messages as read
		final HashSet<Integer> ids = new HashSet<Integer>();
		// Leaving the screen marks every listed entry as read, including ones that were never
		// tapped.
		for (final SentPush p : mPushes){
			ids.add(p.getId());
		}
        appState.addReadPushIds(ids);
        
	}

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Saved so a recreated activity keeps the column count.
		outState.putInt("cols", mColumns);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_empty, menu);
		ActionBarHelper.setImageFilter(menu, this);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Our Adapter class.
	 * <br/>
     *
     */
    public class PushTableAdapter extends ArrayAdapter<Push> {
        private LayoutInflater mInflater;
        private View.OnClickListener mCellOnClick;


        public PushTableAdapter(final Context context, final int textViewResourceId, 
        		final View.OnClickListener cellOnClick) {
            super(context, textViewResourceId);
            this.mCellOnClick = cellOnClick;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // get global application state
            appState = (Global) context.getApplicationContext();
        }

        @Override
        public int getCount() {
            // The count comes from the outer mPushes, not from ArrayAdapter's own list, which
            // stays empty.
            return mPushes.size();
        }
        

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
            View rowView = convertView;
            // A new row is inflated only when there is no recycled view to reuse.
            if (rowView == null) {

                // Get a new instance of the row layout view
                rowView = mInflater.inflate(R.layout.push_cell, parent, false);

                // Hold the view objects in an object,
                // so the views don't have to be re-fetched
                holder = new ViewHolder();
                holder.title = (TextView) rowView.findViewById(R.id.push_cell_title);
                holder.message = (TextView) rowView.findViewById(R.id.push_cell_message);
                holder.date = (TextView) rowView.findViewById(R.id.push_cell_date);
                holder.read = (TextView) rowView.findViewById(R.id.push_cell_read);
                // Cache the ViewHolder object inside the fresh view
                rowView.setTag(holder);
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                holder = (ViewHolder) rowView.getTag();
            }

            final SentPush push = mPushes.get(position);
            final SettingsList sl = appState.getSL();
            
            LogHelper.debug(TAG, "getView: " + push.getTitle());
            
            LogHelper.debug("getView()", "title: " + push.getTitle());

            holder.title.setText(push.getTitle());
            holder.message.setText(push.getMessage());
            // The date follows the user's US time setting, otherwise the fixed sdf pattern. An
            // entry without a time shows no date.
            if (push.getWhen() == null) {
            	holder.date.setText("");
            } else if (sl.isUseUSTimeSettings()) {
            	holder.date.setText(DateHelper.convertToUSDateTimeFormat(push.getWhen()));
            } else {
            	holder.date.setText(sdf.format(push.getWhen()));
            }
            
            // The unread marker is visible only while the push id is missing from the read set.
            if (mReadPushes.contains(push.getId())) {
            	holder.read.setVisibility(View.GONE);
            } else {
            	holder.read.setVisibility(View.VISIBLE);
            }
            
            // Setup clicks
            rowView.setOnClickListener(mCellOnClick);
            // This is set on every call, since a recycled row may now show a different push.
            rowView.setTag(R.id.push_cell_title, push);
            return rowView;
        }

        /**
         * View holder for the views we need access to
         */
        class ViewHolder {
        	TextView title;
        	TextView message;
        	TextView date;
        	TextView read;
        }
    }
}
