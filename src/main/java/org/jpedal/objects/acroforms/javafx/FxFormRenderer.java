package org.jpedal.objects.acroforms.javafx;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Transform;

import org.jpedal.objects.acroforms.BaseFormRenderer;
import org.jpedal.objects.raw.FormObject;

public class FxFormRenderer extends BaseFormRenderer{

	private Pane pane;
	private static final String idSeparator;

	//string is stored xor-ed and decoded once when the class is loaded
	static {
		idSeparator = decode("");
	}

	private static String decode(final String value) {

		final char[] chars = value.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	private void applyBounds(final FormObject formObject, final int rotation, final Region fxAnnot, final boolean addToCropBoxBottom, int topBorder, final boolean forceAnnotProfile) {

		if(fxAnnot==null|| formObject.getPageNumber()==-1)
			return;

		final float Scaling=1;

		final int pageNumber=formObject.getPageNumber();

		//apply layer visibility if set
		if(layerStore !=null){
			final String id=formObject.getLayerName();
			if(id!=null && layerStore.hasLayer(id))
				fxAnnot.setVisible(layerStore.isVisible(id));
		}

		int[] bounds;

		if(formObject.getInt(FormObject.SUBTYPE)== FormObject.TEXT && !forceAnnotProfile )
			bounds=computeBounds(formObject,Scaling,rotation,addToCropBoxBottom,true);
		else
			bounds = computeBounds(formObject,Scaling,rotation,addToCropBoxBottom,false);

		if(xOffsets !=null){
			bounds[0] += xOffsets[pageNumber];
			bounds[1] += yOffsets[pageNumber];
		}

		//get size and set it correctly on screen taking into account rotations
		int sizeX,sizeY;

		//allow for orientation
		final int angle=(pageData.getRotation(pageNumber) + rotation) % 360;

		//flip size if 90,270 because of orientation
		if (angle % 180 == 90) {//might be 90 or 270
			sizeX =pageData.getCropBoxHeight(pageNumber);
			sizeY =pageData.getCropBoxWidth(pageNumber);
		} else {
			sizeX =pageData.getCropBoxWidth(pageNumber);
			sizeY =pageData.getCropBoxHeight(pageNumber);
		}

		if(displayView ==2){
			double off;
			if((rotation ==0) || (rotation ==180))
				off = (displayWidth - sizeX)/2;
			else
				off = (displayHeight - sizeX)/2;

			topBorder = (int) (topBorder + off*Scaling);
		}

		final int annotLeft= insetW + topBorder;
		final int annotBottom= this.insetH;

		fxAnnot.setPrefWidth(bounds[2]);
		fxAnnot.setPrefHeight(bounds[3]);

		//NOTE - the form data fields are already rotated and scaled
		fxAnnot.setTranslateX((annotLeft) + bounds[0]);
		fxAnnot.setTranslateY((sizeY) - (annotBottom + bounds[1]));

		fxAnnot.getTransforms().clear();
		fxAnnot.getTransforms().add(Transform.affine(1, 0, 0, -1, 0, 0));
	}

	/**return x,y,w,h based on box */
	private int[] computeBounds(final FormObject formObject, final float propScaling, int offset,  final boolean addToCropBoxBottom, final boolean forceAnnotProfile) {

		final Rectangle box=formObject.getBoundingRectangle();
		final int page=formObject.getPageNumber();

		final float[] coords={box.x,box.y,box.width +box.x,box.height +box.y};

		//allow for orientation
		if(displayView != 1&& displayView != 0) {  //Means that it is being drawn to a generic panel.
			offset += pageData.getRotation(page);
			offset=offset % 360;
		}

		final int cMinx=pageData.getCropBoxX(page);
		final int cMiny=pageData.getCropBoxY(page);
		final int mediaWidth=pageData.getMediaBoxWidth(page);
		final int mediaHeight=pageData.getMediaBoxHeight(page);
		final int cropWidth=pageData.getCropBoxWidth(page);

		//offset
		final int oCX=mediaWidth - cropWidth -cMinx;

		//put xy in top right to match pdf coords
		float x=0,y=0,w=0,h=0;

		switch(offset){
		//rectangle (x,y) is taken to be the top-left corner of the rectangle when it is used for annotations
		case 0: x=coords[0] ;
		//change the x offset for LHS
		if(addToCropBoxBottom)
			x -= cMinx;

		y=mediaHeight- coords[3]-cropOffsets[page];
		w=coords[2]-coords[0];
		h=coords[3]-coords[1];
		break;

		case 90: x=coords[1] -cMiny;
		y=coords[0] -cMinx;
		w=coords[3]-coords[1];
		h=coords[2]-coords[0];

		break;
		case 180: w=coords[2]-coords[0];
		h=coords[3]-coords[1];

		y =coords[1] -cMiny;
		x=mediaWidth - coords[2] -oCX;

		break;
		case 270: w=coords[3]-coords[1];
		h=coords[2]-coords[0];

		x=mediaHeight- coords[3]-cropOffsets[page];
		y=mediaWidth -coords[2] -oCX;

		break;
		}

		//note - COORDINATES ARE INVERTED by later code

		//apply scaling
		x *=propScaling;
		y *=propScaling;
		if(!forceAnnotProfile){
			w *=propScaling;
			h *=propScaling;
		}else{
			w = w * dpi / 72.0f;
			h = h * dpi / 72.0f;
		}

		return new int[] {(int)x,(int)y,(int)w,(int)h};
	}

	@Override
	protected void clearDisplay() {
		if(pane !=null){  //ensure rendered at least once

			if(Platform.isFxApplicationThread())
				pane.getChildren().clear();
			else
				Platform.runLater(new ClearChildrenTask(this));
		}
	}

	@Override
	public void setDisplayPane(final Object scrollPane) {
		this.pane =(Pane)scrollPane;
	}

	@Override
	public void setupComponent(final FormObject form, final Object newComponent) {

		final Region newField =(Region)newComponent;

		String id = form.getTextStreamValue(FormObject.T);
		if (id != null) {
			final String gn = form.getGroupName();

			if (gn != null && !gn.isEmpty())
				id = id + idSeparator + gn + ')';

			newField.setId(id);
		}

		applyBounds(form,displayRotation,newField,true,baseOffset,false);
	}

	@Override
	public void resetScaledLocation(final float newScaling, final int currentRotation, final int lastRotation) {
		if(formData==null || pane ==null || startPage ==0)
			return;

		//set stored rotation for creation of new annotations in future ( will be set to 0 otherwise)
		this.currentRotation =currentRotation;
		scaling =newScaling;
		this.lastRotation =lastRotation;

		forceRedraw =false;

		//work through list so last in is top
		for(int i= startPage; i< endPage; i++){

			final int count;
			if(formsByPage[i]==null)
				count=0;
			else
				count = formsByPage[i].size();

				for(int jj=0;jj<count; jj++ ){

					final FormObject formObject=formsByPage[i].get(count -1-jj);

					formObject.updateScaling(newScaling);

					final Region fxAnnot =((Region)formObject.getGUIComponent());

					if(Platform.isFxApplicationThread()) {
						if(fxAnnot !=null){
							pane.getChildren().remove(fxAnnot);
							pane.getChildren().add(fxAnnot);
						}
					} else
						Platform.runLater(new RemoveAndReaddTask(this,fxAnnot));
				}
		}
	}

	@Override
	protected void updateBounds(final FormObject formObject, final Object newComp) {
		if(Platform.isFxApplicationThread()){
			applyBounds(formObject,displayRotation,((Region)newComp),true,baseOffset,false);
		}else{
			Platform.runLater(new ApplyBoundsTask(this,formObject,newComp));
		}
	}
	
	/**
	 * @return the pane
	 */
	static Pane getPane(final FxFormRenderer instance) {
		return instance.pane;
	}
	
	/**
	 * @return the rotation
	 */
	static int getRotation(final FxFormRenderer instance) {
		return instance.displayRotation;
	}
	
	/**
	 * @return the baseOffset
	 */
	static int getBaseOffset(final FxFormRenderer instance) {
		return instance.baseOffset;
	}
	
	static void applyBoundsTo(final FxFormRenderer instance, final FormObject formObject, final int rotation,
			final Region fxAnnot, final boolean addToCropBoxBottom, final int topBorder, final boolean forceAnnotProfile) {
		instance.applyBounds(formObject, rotation, fxAnnot, addToCropBoxBottom, topBorder, forceAnnotProfile);
	}
}
