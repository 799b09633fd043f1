/*
 * Fed to a SAX parser. Each stage element starts a new DifferencesInfo that is appended to the
 * list. The point elements after it go to that stage until the next stage begins.
 */
package com.peltevex.app.d.finddiff;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the stages list: {@code <stage image1=".." image2=".."><point x=".." y=".." radius=".."/>
 * ...</stage>}; a point's id is its place in its stage.
 */
public class DifferencesXMLHandler extends DefaultHandler {

    private final ArrayList<DifferencesInfo> diffList = new ArrayList<>();
    private DifferencesInfo stage;

    public ArrayList<DifferencesInfo> getDiffList() {
        return diffList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // localName is empty when the parser isn't namespace aware, so the qualified name is used
        // then.
        String name = localName.isEmpty() ? qName : localName;
        if (name.equals("stage")) {
            stage = new DifferencesInfo();
            stage.setImageLocation1(attributes.getValue("image1"));
            stage.setImageLocation2(attributes.getValue("image2"));
            diffList.add(stage);
        } else if (name.equals("point") && stage != null) {
            // Reached only inside a stage; a point before any stage is skipped.
            DifferencePoint point = new DifferencePoint();
            // The count before adding, so a stage's points get ids 0, 1, 2 in order.
            point.setID(stage.getPointsCount());
            point.setPosX(attributes.getValue("x"));
            point.setPosY(attributes.getValue("y"));
            point.setRadius(attributes.getValue("radius"));
            stage.addPoint(point);
        }
    }
}
