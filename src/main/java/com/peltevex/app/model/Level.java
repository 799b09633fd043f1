/*
 * Holds three int fields for a level, namely its number, the current level and a status value,
 * each with a plain getter and setter that do no checks, so every field is 0 until set.
 */
package com.peltevex.app.model;

public class Level  {
    int level;
     int currentLevel;
     int statusValue;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
