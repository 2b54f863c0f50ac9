/*
 * Serializable holder for four settings: the loadImages, onlyPortrait and searchPrediction flags
 * and the searchSystem string. There is no no-argument constructor, so every value must be given
 * to the single constructor. Each value then has a plain getter and setter with no validation.
 */
package com.gd.browser.DataModels;

import java.io.Serializable;

public class Settings implements Serializable {
    private boolean loadImages;
    /**
     * Stored exactly as given; null is accepted and returned unchanged.
     */
    private String searchSystem;
    private boolean onlyPortrait;
    private boolean searchPrediction;

    public Settings(boolean loadImages, String searchSystem, boolean onlyPortrait, boolean searchPrediction) {
        this.loadImages = loadImages;
        this.searchSystem = searchSystem;
        this.onlyPortrait = onlyPortrait;
        this.searchPrediction = searchPrediction;
    }

    public boolean isLoadImages() {
        return loadImages;
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
    }

    public String getSearchSystem() {
        return searchSystem;
    }

    public void setSearchSystem(String searchSystem) {
        this.searchSystem = searchSystem;
    }

    public boolean isOnlyPortrait() {
        return onlyPortrait;
    }

    public void setOnlyPortrait(boolean onlyPortrait) {
        this.onlyPortrait = onlyPortrait;
    }

    public boolean isSearchPrediction() {
        return searchPrediction;
    }

    public void setSearchPrediction(boolean searchPrediction) {
        this.searchPrediction = searchPrediction;
    }
}
