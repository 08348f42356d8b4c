/*
 * Looks up nearby runners, doyens and coaches for a map point. Each of the three methods ignores
 * the given LatLng and returns a new, empty ArrayList of Orientation, so callers always receive
 * zero results.
 */
package com.evsanor.HelloRunner.biz;

import com.amap.api.maps.model.LatLng;
import com.evsanor.HelloRunner.model.Orientation;

import java.util.ArrayList;
import java.util.List;

public class MainActivityBiz {
	
	/**
	 * 得到跑者附近数量
	 * */
	public List<Orientation> getOrientationRunners (LatLng point){
		List<Orientation> list = new ArrayList<Orientation>();
		return list;
	}
	
	/**
	 * 得到领跑者附近数量
	 * */
	public List<Orientation> getOrientationDoyens (LatLng point){
		List<Orientation> list = new ArrayList<Orientation>();
		return list;
	}
	
	/**
	 * 得到教练附近数量
	 * */
	public List<Orientation> getOrientationCoachs (LatLng point){
		List<Orientation> list = new ArrayList<Orientation>();
		return list;
	}
}
