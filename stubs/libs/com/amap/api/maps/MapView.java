package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * Stand-in for the AMap map SDK's map view (a GL renderer with map tiles, not runnable here). It
 * draws a plain background with the map's lines and markers placed by the camera (Web Mercator,
 * 256 dp tiles), and reports the map loaded once it is resumed.
 */
public class MapView extends View {
    private static final int LAND = Color.rgb(0xEE, 0xF0, 0xE6);
    private static final int DEFAULT_MARKER = Color.rgb(0x21, 0x65, 0xD8);

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing here and ignores the saved state; the AMap view must get this call before its
     * map can be used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Loaded is reported on the next turn of the main loop with no tiles to wait for; the AMap
     * view reports it once its map has loaded.
     */
    public void onResume() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                map.mapLoaded();
            }
        });
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    /**
     * Where a position falls in this view for the current camera.
     */
    PointF toScreen(LatLng position) {
        CameraPosition camera = map.getCameraPosition();
        // Tilt and bearing of the camera are ignored, so this map never tilts or turns as the AMap
        // map does.
        double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new PointF((float) ((x(position) - x(camera.target)) * world + getWidth() / 2f),
                (float) ((y(position) - y(camera.target)) * world + getHeight() / 2f));
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND);
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float size = 24 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            if (marker.getIcon() == null) {
                paint.setColor(DEFAULT_MARKER);
                canvas.drawCircle(p.x, p.y - size / 2, size / 3, paint);
                continue;
            }
            Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), null);
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) size;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) size;
            int left = (int) (p.x - marker.getAnchorU() * w);
            int top = (int) (p.y - marker.getAnchorV() * h);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        }
    }
}
