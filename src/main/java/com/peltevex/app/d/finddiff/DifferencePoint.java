/*
 * Mutable record of one spot with an id, an integer centre position, a radius and a detected flag
 * that starts false. Position and radius setters take text and parse it as decimal integers.
 */
package com.peltevex.app.d.finddiff;

public class DifferencePoint {

	private int id;
	private int x;
	private int y;
	private int radius;
	private boolean isDetected = false;

	public int getID() {
		return this.id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getPosX() {
		return this.x;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text such as "12px",
	 * and the field keeps its previous value.
	 */
	public void setPosX(String x) {
		this.x = Integer.parseInt(x);
	}

	public  int getPosY() {
		return this.y;
	}

	public void setPosY(String y) {
		this.y = Integer.parseInt(y);
	}

	public int getRadius() {
		return this.radius;
	}

	public void setRadius(String r) {
		this.radius = Integer.parseInt(r);
	}

	public boolean isDetected() {
		return this.isDetected;
	}

	public void setDetected(boolean isDetected) {
		this.isDetected = isDetected;
	}

}
