/*
 * Tests whether a point lies inside a polygon of latitude/longitude corners by ray casting, with
 * every coordinate scaled by 1E6. A bounding rectangle rejects far points first. Then each edge,
 * including the closing edge from the last corner back to the first, is tested against a ray
 * running from the point toward lower latitude. An odd number of crossings means inside, and any
 * edge that reports the point on it returns 0 at once.
 */
package com.teldalia.kt.utils;

import android.graphics.Rect;

import com.amap.api.location.DPoint;

public class AreaLine {

    /**
     * 判断地理点是否在围栏内
     *
     * @return 1 在内 0 在边界上 -1 在外
     */
    public static int isPointInPolygon(DPoint point, DPoint[] pts) {
        // 首先判断是否在包络矩阵内
        Rect maxRect = getMaxRect(pts);
        // The Rect stores latitude as x and longitude as y, and contains is half-open. A point at
        // the maximum latitude or maximum longitude of the box is reported outside, and a polygon
        // whose corners share one latitude or one longitude never contains anything.
        if (!maxRect.contains((int) (point.getLatitude() * 1E6), (int) (point.getLongitude() * 1E6))) {
            return -1;
        }

        int intersectCount = 0;
        for (int i = 0; i < pts.length; i++) {
            int c;
            if (i == pts.length - 1) {
                c = isIntersersectant(point, pts[i], pts[0]);
            } else {
                c = isIntersersectant(point, pts[i], pts[i + 1]);
            }
            if (c == 0) {
                return 0;
            } else if (c == 1) {
                intersectCount++;
            }
        }
        // For example, a point inside a square crosses only the edge below it, giving a count of
        // 1, which is odd, so it is inside. A point below the square crosses 0 edges, so it is
        // outside.
        if (intersectCount % 2 == 0) {
            return -1;
        }
        return 1;
    }

    /**
     * 判断一条射线和线段是否相交
     *
     * @return 1 相交 0 在边界上 -1不相交
     */

    private static int isIntersersectant(DPoint point, DPoint ptStart, DPoint ptEnd) {
        double minLat = ptStart.getLatitude() * 1E6 > ptEnd.getLatitude() * 1E6 ? ptEnd.getLatitude() * 1E6 : ptStart.getLatitude() * 1E6;
        double maxLat = ptStart.getLatitude() * 1E6 > ptEnd.getLatitude() * 1E6 ? ptStart.getLatitude() * 1E6 : ptEnd.getLatitude() * 1E6;

        double minLon = ptStart.getLongitude() * 1E6 > ptEnd.getLongitude() * 1E6 ? ptEnd.getLongitude() * 1E6 : ptStart.getLongitude() * 1E6;
        double maxLon = ptStart.getLongitude() * 1E6 > ptEnd.getLongitude() * 1E6 ? ptStart.getLongitude() * 1E6 : ptEnd.getLongitude() * 1E6;

        // The edge cannot be crossed if the point's longitude is outside the edge's span, or if
        // the point lies south of the whole edge.
        if ((point.getLongitude() * 1E6 < minLon) || (point.getLongitude() * 1E6 > maxLon) || (point.getLatitude() * 1E6 < minLat)) {
            return -1;
        }

        //经度相同的线段，在线段上返回0，不在线段上返回-1
        if ((int) minLon == (int) maxLon) {
            if (point.getLatitude() * 1E6 > minLat && point.getLatitude() * 1E6 < maxLat) {
                return 0;
            } else {
                return -1;
            }
        }

        //求线段在该点经度处的纬度
        double multiCal = (ptEnd.getLatitude() * 1E6 - ptStart.getLatitude() * 1E6);
        multiCal *= (point.getLongitude() * 1E6 - ptStart.getLongitude() * 1E6);
        multiCal /= (ptEnd.getLongitude() * 1E6 - ptStart.getLongitude() * 1E6);
        multiCal += ptStart.getLatitude() * 1E6;

        if ((int) multiCal == (int) (point.getLatitude() * 1E6)) {
            return 0;
        }
        // The edge passes north of the point, so the southward ray does not reach it.
        if (multiCal > point.getLatitude() * 1E6) {
            return -1;
        }
        // Counting an edge only when the point's longitude is below its maximum longitude makes a
        // vertex shared by two edges count once, not twice.
        if ((int) maxLon == (int) (point.getLongitude() * 1E6)) {
            return -1;
        }

        return 1;
    }

    // 获取多边形的包络矩形
    private static Rect getMaxRect(DPoint[] pts) {
        // pts must have at least one element, since pts[0] is read unchecked; AreaAlertUtil passes
        // only non-empty lists. topLat and leftLon track the minimum values, bottomLat and
        // rightLon the maximum values.
        double topLat = pts[0].getLatitude() * 1E6;
        double bottomLat = pts[0].getLatitude() * 1E6;
        double leftLon = pts[0].getLongitude() * 1E6;
        double rightLon = pts[0].getLongitude() * 1E6;
        for (int i = 1; i < pts.length; i++) {
            if (pts[i].getLatitude() * 1E6 < topLat) {
                topLat = pts[i].getLatitude() * 1E6;
            }
            if (pts[i].getLatitude() * 1E6 > bottomLat) {
                bottomLat = pts[i].getLatitude() * 1E6;
            }
            if (pts[i].getLongitude() * 1E6 < leftLon) {
                leftLon = pts[i].getLongitude() * 1E6;
            }
            if (pts[i].getLongitude() * 1E6 > rightLon) {
                rightLon = pts[i].getLongitude() * 1E6;
            }
        }
        // Arguments are left = min latitude, top = min longitude, right = max latitude, bottom =
        // max longitude, each truncated to an int.
        return new Rect((int) topLat, (int) leftLon, (int) bottomLat, (int) rightLon);
    }
}
