// Stand-in: part of the org.jpedal PDF renderer core (not in this repository), handing its work on to PDFBox.
package org.jpedal.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the org.jpedal core's list of the images on the decoded page: name and position
 * (lower left corner, width and height in page space) of each.
 */
public class PdfImageData {

    private final List<String> names = new ArrayList<>();

    private final List<float[]> boxes = new ArrayList<>();

    public void add(String name, float x, float y, float width, float height) {
        names.add(name);
        boxes.add(new float[] { x, y, width, height });
    }

    public void clear() {
        names.clear();
        boxes.clear();
    }

    public int getImageCount() {
        return names.size();
    }

    public String getImageName(int i) {
        return names.get(i);
    }

    public float getImageX(int i) {
        return boxes.get(i)[0];
    }

    public float getImageY(int i) {
        return boxes.get(i)[1];
    }

    public float getImageWidth(int i) {
        return boxes.get(i)[2];
    }

    public float getImageHeight(int i) {
        return boxes.get(i)[3];
    }
}
