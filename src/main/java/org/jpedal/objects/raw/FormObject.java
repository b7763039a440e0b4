/*
 * Holds one form field or annotation: a map of values by integer key, its page, its bounds, an
 * optional parent object and the GUI component shown for it. Getters cast the stored value to the
 * type they expect, so each key must be stored with the type its getter uses.
 */
package org.jpedal.objects.raw;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * a form field or annotation of a page: its values by key (the keys below), its bounds in page
 * space, the object it belongs to (e.g. a note popup's note) and the component that shows it
 */
public class FormObject {

    /** keys: T (field name or author), M (date, as "D:YYYYMMDDHHmmSS"), C (colour, float[3]), Contents (text), Subtype (int) */
    public static final int T = 36, M = 29, C = 19, CONTENTS = 1216184967, SUBTYPE = 1147962727;

    /** Subtype of a note (an annotation drawn at a fixed size) */
    public static final int TEXT = 1061176672;

    /**
     * One value per key; setting a key again replaces the old value.
     */
    private final Map<Integer, Object> values = new HashMap<>();

    private final int pageNumber;

    /**
     * Kept as passed, not copied, so later changes to that Rectangle show through
     * getBoundingRectangle.
     */
    private final Rectangle bounds;

    private FormObject parent;

    private Object component;

    private String layerName, groupName;

    /** the scaling it is displayed at */
    private float scaling = 1;

    /** bounds: x, y of the lower left corner, width and height, in points */
    public FormObject(int pageNumber, Rectangle bounds) {
        this.pageNumber = pageNumber;
        this.bounds = bounds;
    }

    public void setValue(int key, Object value) {
        values.put(key, value);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Rectangle getBoundingRectangle() {
        return bounds;
    }

    public int getInt(int key) {
        Object value = values.get(key);
        // Gives -1 both when the key is missing and when its value is not an Integer, so those
        // cases cannot be told apart from a stored -1.
        return value instanceof Integer ? (Integer) value : -1;
    }

    public String getTextStreamValue(int key) {
        // Null when the key is absent. A value of another type throws ClassCastException here and
        // in the array getters below.
        return (String) values.get(key);
    }

    public float[] getFloatArray(int key) {
        return (float[]) values.get(key);
    }

    public byte[] getByteArray(int key) {
        return (byte[]) values.get(key);
    }

    public FormObject getParentObject() {
        return parent;
    }

    public void setParentObject(FormObject parent) {
        this.parent = parent;
    }

    /**
     * Typed Object, so callers cast it to the component class they stored; ApplyBoundsTask, for
     * example, casts it to a JavaFX Region.
     */
    public Object getGUIComponent() {
        return component;
    }

    public void setGUIComponent(Object component) {
        this.component = component;
    }

    /** the optional content layer (null: none) */
    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /** the radio button group (null: none) */
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void updateScaling(float scaling) {
        this.scaling = scaling;
    }
}
