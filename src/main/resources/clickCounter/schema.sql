-- Tables used by com.aldadex.general.clickCounter.Database
CREATE TABLE IF NOT EXISTS Users(id VARCHAR(64) PRIMARY KEY);
CREATE TABLE IF NOT EXISTS Clicks(id VARCHAR(64), clickType VARCHAR(64), nbr INT NOT NULL DEFAULT 0, PRIMARY KEY(id, clickType));
