// Stand-in for Unity Monetization's PlacementContent (SDK not served; ads not rebuilt).
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    private final String type;

    public PlacementContent(String placementId, String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
