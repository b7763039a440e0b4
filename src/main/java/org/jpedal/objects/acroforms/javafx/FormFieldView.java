package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jpedal.objects.raw.FormObject;

/**
 * Displays the title, date and text of a form object with a drag handle
 */
public class FormFieldView extends Pane {
	
	private static final String[] strings;
	private VBox container;
	private final FormObject fieldData;
	private Rectangle resizeHandle;
	private double dragWidth;
	private double dragHeight;

	//strings are stored xor-ed and decoded once when the class is loaded
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	private static String decode(final String value) {

		final char[] chars = value.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	/**
	 *
	 * Constructs the JavaFX view for the text form
	 * @param data the form instance model
	 */
	FormFieldView(final FormObject data, final int id) {
		
		//assign passed variables
		fieldData = data;
		
		//build and apply the correct style to the form view
		this.build();
		this.addHandlers();
		
		this.getChildren().add(container);
	}

	/**
	 *
	 * Builds the layout and style of the text form
	 */
	private void build() {
		
		container = new VBox();
		container.getStyleClass().add(strings[7]);
		
		String dateText = "";
		String annotText = "";
		String formName = "";
		
		//if there is a parent object read the values from it
		if (fieldData.getParentObject() != null) {
			annotText = FormFieldView.orEmpty(fieldData.getParentObject().getTextStreamValue(FormObject.CONTENTS));
			
			//build date string
			dateText = FormFieldView.formatDate(fieldData);
			
			formName = FormFieldView.orEmpty(fieldData.getParentObject().getTextStreamValue(FormObject.T));
		}
		else {
			//these fields are in the form data
			annotText = FormFieldView.orEmpty(fieldData.getTextStreamValue(FormObject.CONTENTS));
			formName = FormFieldView.orEmpty(fieldData.getTextStreamValue(FormObject.T));
		}
		
		container.setPrefWidth(200);
		container.prefHeightProperty().bind(this.prefHeightProperty());
		
		//set up the area to drag to resize
		resizeHandle = new Rectangle();
		
		final Label title = new Label(formName);
		final Label date = new Label(dateText);
		final TextArea contents = new TextArea(annotText);
		
		//resizeHandle properties
		resizeHandle.setHeight(15);
		resizeHandle.widthProperty().bind(container.prefWidthProperty());
		
		resizeHandle.getStyleClass().add(strings[6]);
		
		//TextArea properties
		VBox.setVgrow(contents, Priority.ALWAYS);
		
		//Ensure TextBoxes are wrapped
		title.setWrapText(true);
		date.setWrapText(true);
		contents.setWrapText(true);
		
		//assign formatting
		//make the title BOLD
		title.setFont(Font.font(null, FontWeight.BOLD, 16));
		float[] colorValues = fieldData.getFloatArray(FormObject.C);
		String backGroundColor = "";
		
		//a grayscale colour has one value, used for red, green and blue
		if (colorValues != null && colorValues.length == 1)
			colorValues = new float[] { colorValues[0], colorValues[0], colorValues[0] };
		
		//values may be in the range 0 to 1 or above it (an empty array is no colour)
		if (colorValues != null && colorValues.length > 0) {
			
			if ((colorValues[0] > 1.0f) || (colorValues[1] > 1.0f) || (colorValues[2] > 1.0f))
				backGroundColor = strings[5] + colorValues[0] + strings[4] + colorValues[1]
						+ strings[9] + colorValues[2] + ')';
			else
				backGroundColor = strings[10] + colorValues[0] * 255 + strings[2] + colorValues[1] * 255
						+ strings[8] + colorValues[2] * 255 + ')';
		}
		else
			backGroundColor = strings[3];
		
		container.setStyle(strings[1] + backGroundColor + ';');
		resizeHandle.setStyle(strings[0] + backGroundColor + ';');
		
		container.getChildren().addAll(resizeHandle, title, date, contents);
	}
	
	private static String formatDate(final FormObject formData) {
		
		final String dateString = formData.getParentObject().getTextStreamValue(FormObject.M);
		String formattedString = "";
		
		if (dateString != null) {
			//example format: D:20080806104252+01'00'
			final StringBuilder dateStringBuilder = new StringBuilder(dateString);
			
			//remove the first two characters
			dateStringBuilder.delete(0, 2);
			
			//add time separators and drop the rest
			dateStringBuilder.insert(10, ':');
			dateStringBuilder.insert(13, ':');
			dateStringBuilder.delete(16, dateStringBuilder.length());
			dateStringBuilder.insert(16, strings[11]);
			
			// reorder date to make more sense
			final String year = dateStringBuilder.substring(0, 4);
			final String day = dateStringBuilder.substring(6, 8);
			dateStringBuilder.delete(6, 8);
			dateStringBuilder.delete(0, 4);
			dateStringBuilder.insert(0, day);
			dateStringBuilder.insert(4, year);
			dateStringBuilder.insert(2, '/');
			dateStringBuilder.insert(5, '/');
			
			dateStringBuilder.insert(10, ' ');
			formattedString = dateStringBuilder.toString();
		}
		
		return formattedString;
		
	}
	
	private static String orEmpty(final String value) {
		
		if (value == null)
			return "";
		else
			return value;
	}
	
	private void addHandlers() {
		
		//add listener to the resize handle
		resizeHandle.setOnMouseClicked(new ResizeClickHandler(this));
		resizeHandle.setOnMousePressed(new ResizePressHandler(this));
		resizeHandle.setOnMouseDragged(new ResizeDragHandler(this));
		
		//make annotation resize when visibility is changed
		visibleProperty().addListener(new VisibilityListener(this));
	}

	/**
	 * @return the dragWidth
	 */
	static double setDragWidth(final FormFieldView instance, final double width) {
		instance.dragWidth = width;
		return width;
	}
	
	/**
	 * @return the dragHeight
	 */
	static double setDragHeight(final FormFieldView instance, final double height) {
		instance.dragHeight = height;
		return height;
	}
	
	/**
	 * @return the dragWidth
	 */
	static double getDragWidth(final FormFieldView instance) {
		return instance.dragWidth;
	}
	
	/**
	 * @return the dragHeight
	 */
	static double getDragHeight(final FormFieldView instance) {
		return instance.dragHeight;
	}
	
	/**
	 * @return the container
	 */
	static VBox getContainer(final FormFieldView instance) {
		return instance.container;
	}
}
