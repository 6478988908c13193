package com.teldalia.kt.beens;

import com.amap.api.maps.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域：区域 id、名称和多边形顶点。顶点串为 "纬度,经度" 以 ";" 分隔。
 */
public class FamilyArea implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private final List<double[]> vertices = new ArrayList<double[]>();

	public FamilyArea(String id, String name, String region) {
		this.id = id;
		this.name = name;
		if (region == null) {
			return;
		}
		for (String item : region.split(";")) {
			String[] parts = item.split(",");
			if (parts.length != 2) {
				continue;
			}
			try {
				vertices.add(new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) });
			} catch (NumberFormatException e) {
				// 坐标不是数字，跳过
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** 顶点（高德坐标） */
	public List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (double[] v : vertices) {
			points.add(new LatLng(v[0], v[1]));
		}
		return points;
	}

	/** 顶点（谷歌坐标） */
	public List<com.google.android.gms.maps.model.LatLng> getGooglePoints() {
		List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();
		for (double[] v : vertices) {
			points.add(new com.google.android.gms.maps.model.LatLng(v[0], v[1]));
		}
		return points;
	}

	/**
	 * 顶点（百度微度坐标）。同时把外接矩形的中心、东北角和西南角写进传入的三个点。
	 */
	public List<GeoPoint> getPoints(GeoPoint center, GeoPoint northeast, GeoPoint southwest) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		if (vertices.isEmpty()) {
			return points;
		}
		double top = -90, bottom = 90, right = -180, left = 180;
		for (double[] v : vertices) {
			points.add(new GeoPoint((int) (v[0] * 1E6), (int) (v[1] * 1E6)));
			top = Math.max(top, v[0]);
			bottom = Math.min(bottom, v[0]);
			right = Math.max(right, v[1]);
			left = Math.min(left, v[1]);
		}
		northeast.setLatitudeE6((int) (top * 1E6));
		northeast.setLongitudeE6((int) (right * 1E6));
		southwest.setLatitudeE6((int) (bottom * 1E6));
		southwest.setLongitudeE6((int) (left * 1E6));
		center.setLatitudeE6((int) ((top + bottom) / 2 * 1E6));
		center.setLongitudeE6((int) ((right + left) / 2 * 1E6));
		return points;
	}

	/** 顶点串 */
	public String getRegion() {
		StringBuilder sb = new StringBuilder();
		for (double[] v : vertices) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(v[0]).append(',').append(v[1]);
		}
		return sb.toString();
	}
}
