/*
 * Customises the AMap driving-route overlay by answering the superclass's protected getters. These
 * give the start, end and walking marker icons, the line colour and the line width. Unset icon ids
 * (0) fall back to bundled drawables decoded through the stored context. Colour and width are
 * returned as stored, so both are 0 until their setters run.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.talreto.msd.R;

public class CustomDrivingRouteOverlay extends DrivingRouteOverlay {

	private int startIconRes;
	private int endIconRes;
	Context context;
	public CustomDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint latLonPoint, LatLonPoint latLonPoint2)
	{
		super(context, amap, drivePath, latLonPoint, latLonPoint2);
		this.context=context;
	}
	
	public void setStartIconRes(int res){
		startIconRes=res;
	}
	public void setEndIconRes(int res){
		endIconRes=res;
	}
	
	/**
	 * An endIconRes of 0 means unset and decodes the bundled end drawable. Any other id is loaded
	 * directly as a resource.
	 */
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor(){
		if(endIconRes==0){
			return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_map_s));
		}
		return BitmapDescriptorFactory.fromResource(endIconRes);
	}
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor(){
		if(startIconRes==0){
			
			return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_map_j));
		}
		return BitmapDescriptorFactory.fromResource(startIconRes);
	}
	@Override
	protected BitmapDescriptor getWalkBitmapDescriptor(){
		return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_dtzz0));
	}
	private int color;
	public void setDriveColor(int color){
		this.color=color;
	}
	@Override
	protected int getDriveColor(){
		return color;
	}
	private float width;
	/**
	 * Takes an int but stores it as the float that getRouteWidth returns.
	 */
	public void setRouteWidth(int width){
		this.width=width;
	}
	@Override
	protected float getRouteWidth(){
		return width;
	}

}
