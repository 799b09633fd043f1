/*
 * The XML handler fills one instance per stage. Points are then looked up by id, by touch
 * position, or as the first one still unfound. A point marked found is skipped by the two
 * searches.
 */
package com.peltevex.app.d.finddiff;

import java.util.ArrayList;

/**
 * One stage: its two pictures (asset paths) and the points where they differ, in the pictures'
 * own pixels.
 */
public class DifferencesInfo {

    private String imageLocation1;
    private String imageLocation2;
    private final ArrayList<DifferencePoint> points = new ArrayList<>();

    public String getImageLocation1() {
        return imageLocation1;
    }

    public void setImageLocation1(String imageLocation1) {
        this.imageLocation1 = imageLocation1;
    }

    public String getImageLocation2() {
        return imageLocation2;
    }

    public void setImageLocation2(String imageLocation2) {
        this.imageLocation2 = imageLocation2;
    }

    public void addPoint(DifferencePoint point) {
        points.add(point);
    }

    public int getPointsCount() {
        return points.size();
    }

    /**
     * A linear search by id that returns found and unfound points alike; null when no point has
     * the id.
     */
    public DifferencePoint getPoint(int id) {
        for (DifferencePoint point : points) {
            if (point.getID() == id) return point;
        }
        return null;
    }

    /** The first point not found yet, marked found when mark is true. */
    public DifferencePoint getNonDetectedPoint(boolean mark) {
        for (DifferencePoint point : points) {
            if (!point.isDetected()) {
                if (mark) point.setDetected(true);
                return point;
            }
        }
        return null;
    }

    /** The point not found yet whose circle holds (x, y), marked found when mark is true. */
    public DifferencePoint isPointInRadius(int x, int y, boolean mark) {
        for (DifferencePoint point : points) {
            int dx = x - point.getPosX(), dy = y - point.getPosY();
            // Squared distances avoid a root: a point at (100, 100) with radius 20 and a touch at
            // (112, 116) give 144 + 256 = 400, which is inside, on the edge.
            if (!point.isDetected() && dx * dx + dy * dy <= point.getRadius() * point.getRadius()) {
                if (mark) point.setDetected(true);
                // Where circles overlap, the first unfound point in list order wins.
                return point;
            }
        }
        return null;
    }
}
