/*
 * Renders Android bitmaps and saves them as PNG files: rounded level-meter backgrounds,
 * centre-cropped circular images and single-letter placeholder icons. generateVolumeBgIcons calls
 * getRoundBackground once per level and passes each result to the four-argument saveBitmap2Local.
 * getRoundBackground builds every rounded shape through getPath. The meter is a tall rounded
 * rectangle whose lower part, in proportion to level, is painted translucent white, with the rest
 * translucent black. All methods are static and share no state beyond the log tag.
 */
package com.velnedor.controlcenter.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static String TAG = "ControlCenter_BitmapUtil";

    /**
     * Writes 16 PNGs, for levels 0 through 15, into the public Pictures directory. Each is 260 by
     * 560 with a corner radius of (int)(260 / 2.5) = 104, and an existing file of the same name is
     * overwritten because FileOutputStream truncates it.
     */
    public static void generateVolumeBgIcons(Context context) {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String directoryPath = path.getAbsolutePath();
        int width = (int)(260 / 2.5);
        int maxLevel = 15;
        for (int level = 0; level <= maxLevel; level++) {
            Bitmap bmp = getRoundBackground(260, 560, width, level, maxLevel);
            saveBitmap2Local(context, bmp, directoryPath, "ic_progress_bg_oneui_" + level + ".png");
        }
    }

    /**
     * Draws a width-by-height meter whose bottom levelHeight rows are white and whose rest is
     * dimmed, keeping all four outer corners rounded. level is expected in 0..totalLevel; outside
     * that range a partial branch asks createBitmap for a negative height, and createBitmap
     * throws.
     */
    public static Bitmap getRoundBackground(int width, int height, int radius, int level, int totalLevel) {
        Log.d(TAG, "getRoundBackground level: " + level + ", totalLevel: " + totalLevel);
        // Clamping to half the width keeps the two corner arcs on one edge from overlapping.
        if (radius >= width / 2) {
            radius = width / 2;
        }
        Log.d(TAG, "getRoundBackground width: " + width + ", height: " + height + ", radius: " + radius);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // The cast truncates: with height 560 and totalLevel 15, level 3 gives (int)(37.33 * 3) =
        // 112 and level 13 gives 485.
        int levelHeight = (int)((float) height / totalLevel * level);
        Log.d(TAG, "getRoundBackground levelHeight: " + levelHeight);
        if (levelHeight == 0) {
            // An empty or full meter is a single rectangle in one colour with all corners rounded.
            RectF dimRect = new RectF(0, 0, width, height);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(radius, true, true, true,
                    true, dimRect), paint);
        } else if (levelHeight == height) {
            RectF dimRect = new RectF(0, 0, width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(radius, true, true, true,
                    true, dimRect), paint);
        } else if (levelHeight >= radius && levelHeight <= height - radius) {
            // Both pieces are at least radius tall here, so the dimmed top keeps its rounded top
            // corners and the white bottom keeps its rounded bottom corners, with square corners
            // where they meet; level 3 splits at y = 560 - 112 = 448.
            RectF dimRect = new RectF(0, 0, width, height - levelHeight);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(radius, true, true, false,
                    false, dimRect), paint);

            RectF dimRect2 = new RectF(0, height - levelHeight, width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(radius, false, false, true,
                    true, dimRect2), paint);
        } else if (levelHeight < radius) {
            // The fill ends inside the bottom corner arc, so that arc must be split between two
            // colours. The dimmed body runs from 0 to height - radius, and the radius-tall bottom
            // cap is drawn twice into short bitmaps that clip it. Level 2 gives levelHeight 74:
            // the dimmed slice takes the cap's top 30 rows at y = 456, and the white slice takes
            // its lower 74 rows at y = 486.
            RectF dimRect = new RectF(0, 0, width, height - radius);
            paint.setColor(Color.parseColor("#59000000"));
            canvas.drawPath(getPath(radius, true, true, false,
                    false, dimRect), paint);

            // 创建上半部分bitmap
            int bitmap_1_height = radius - levelHeight;
            // The cap rect is radius tall, but this bitmap has only bitmap_1_height rows, so
            // everything below the fill line is cut off.
            Bitmap bitmap_1 = Bitmap.createBitmap(width, bitmap_1_height, Bitmap.Config.ARGB_8888);
            Canvas canvas_1 = new Canvas(bitmap_1);
            paint.setColor(Color.parseColor("#59000000"));
            RectF dimRect_1 = new RectF(0, 0, width, radius);
            canvas_1.drawPath(getPath(radius, false, false, true, true, dimRect_1), paint);
            canvas.drawBitmap(bitmap_1, 0, height - radius, null);

            // 创建下半部分bitmap
            Bitmap bitmap_2 = Bitmap.createBitmap(width, levelHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas_2 = new Canvas(bitmap_2);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            // Starting the rect at -bitmap_1_height shifts the cap up, so only its lower
            // levelHeight rows land in this bitmap, lining up with the dimmed slice above.
            RectF dimRect_2 = new RectF(0, -bitmap_1_height, width, levelHeight);
            canvas_2.drawPath(getPath(radius, false, false, true, true, dimRect_2), paint);
            canvas.drawBitmap(bitmap_2, 0, height - levelHeight, null);

        } else if (levelHeight > height - radius) {
            // Mirrors the previous case for a fill that reaches into the top corner arc: the white
            // body runs from radius down to the bottom, and the top cap is split at the fill line.
            // Level 13 gives levelHeight 485, so the dimmed slice is 75 rows at y = 0 and the
            // white slice is 29 rows at y = 75.
            RectF dimRect = new RectF(0, radius, width, height);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            canvas.drawPath(getPath(radius, false, false, true,
                    true, dimRect), paint);
            Log.d(TAG, "getRoundBackground dimRect: " + dimRect);

            // 创建上半部分的bitmap
            int bitmap_1_height = radius - (height - levelHeight);       // 最终size
            Bitmap bitmap_1 = Bitmap.createBitmap(width, bitmap_1_height, Bitmap.Config.ARGB_8888);
            Log.d(TAG, "getRoundBackground bitmap_1: " + bitmap_1.getHeight() );
            Canvas canvas_1 = new Canvas(bitmap_1);
            paint.setColor(Color.parseColor("#D9FFFFFF"));
            // Offsetting by -(height - levelHeight) keeps only the cap rows that lie below the
            // fill line.
            RectF dimRect_1 = new RectF(0, -(height - levelHeight), width, bitmap_1_height);
            canvas_1.drawPath(getPath(radius, true, true, false,
                    false, dimRect_1), paint);
            canvas.drawBitmap(bitmap_1, 0, height - levelHeight, null);
            Log.d(TAG, "getRoundBackground dimRect_1: " + dimRect_1);

            // 创建下半部分的bitmap
            Bitmap bitmap_2 = Bitmap.createBitmap(width, height - levelHeight, Bitmap.Config.ARGB_8888);
            Log.d(TAG, "getVolumeBackground bitmap_2: " + bitmap_2.getHeight() );
            Canvas canvas_2 = new Canvas(bitmap_2);
            paint.setColor(Color.parseColor("#59000000"));
            // Drawn into a bitmap height - levelHeight tall, the top-rounded cap is clipped to the
            // rows above the fill line.
            RectF dimRect_2 = new RectF(0, 0, width, radius);
            canvas_2.drawPath(getPath(radius, true, true, false,
                    false, dimRect_2), paint);
            canvas.drawBitmap(bitmap_2, 0, 0, null);
            Log.d(TAG, "getVolumeBackground dimRect_2: " + dimRect_2);
        }

        return bitmap;
    }

    /**
     * Each flag turns on one (x, y) radius pair in the order addRoundRect reads them: top-left,
     * top-right, bottom-right, bottom-left. A corner left false keeps radius 0 and stays square.
     */
    private static Path getPath(float radius, boolean ltr, boolean rtr, boolean rbr, boolean lbr, RectF dimRect) {
        Path path = new Path();
        float roundRadius[] = new float[8];
        if(ltr){
            roundRadius[0] = radius;
            roundRadius[1] = radius;
        }
        if(rtr){
            roundRadius[2] = radius;
            roundRadius[3] = radius;
        }
        if(rbr){
            roundRadius[4] = radius;
            roundRadius[5] = radius;
        }
        if(lbr){
            roundRadius[6] = radius;
            roundRadius[7] = radius;
        }
        path.addRoundRect(dimRect, roundRadius, Path.Direction.CW);
        return path;
    }

    /**
     * Returns false for a null bitmap or when opening or compressing throws, and true otherwise.
     * The stream is closed in finally, and a close failure is only printed without changing the
     * result.
     */
    public static boolean saveBitmap2Local(Context context, Bitmap bmp, String directoryPath, String fileName) {
        if (bmp == null) {
            return false;
        }
        File file = new File(directoryPath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap2Local exp: " + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /** Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most max_length. */
    public static Bitmap resizeBitmap(Bitmap bm, int max_length){
        if(bm == null){
            return null;
        }
        int out_width, out_height;
        int w = bm.getWidth();
        int h = bm.getHeight();
        // A bitmap within max_length on both sides is returned as the same instance. Otherwise the
        // longer side becomes max_length and the other side is scaled with integer division, so
        // 800 by 600 at 400 gives 400 by 300; a square takes the else branch.
        if(w > max_length || h > max_length){
            if(w > h){
                out_width = max_length;
                out_height = (h*max_length)/w;

            } else {
                out_width = (max_length*w)/h;
                out_height = max_length;
            }
            bm = Bitmap.createScaledBitmap(bm, out_width, out_height, false);
        }

        return bm;
    }

    /**
     * Returns a square copy cropped from the centre of bitmap and masked to a circle with
     * transparent corners.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The side is the shorter dimension made even, so that newWidth / 2 is an exact centre and
        // radius; 301 by 200 and 201 by 300 both give 200. A 1-by-1 input becomes 0, createBitmap
        // throws, and the original bitmap is returned unchanged.
        int newWidth = w > h ? h : w;
        if (newWidth%2 != 0) {
            newWidth--;
        }
        Log.d(TAG, "getCircleBitmap w: " + w + ", h: " + h + ", size: " + newWidth);
        Bitmap circleBitmap;
        try {
            circleBitmap = Bitmap.createBitmap(newWidth, newWidth, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return bitmap;
        }
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();

        // These offsets centre the crop on the longer axis: for 301 by 200, startX = (301 - 200) /
        // 2 = 50 and startY = 0.
        int startX = (w - newWidth) / 2;
        int startY = (h - newWidth) / 2;
        Rect rec_source = new Rect(startX, startY, startX + newWidth, startY + newWidth);
        Rect rec_dest = new Rect(0, 0, newWidth, newWidth);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        String color = "#BAB399";
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle(newWidth/2, newWidth/2, newWidth/2, paint);

        // SRC_IN keeps source pixels only where the opaque circle was painted, so only the
        // circle's coverage acts as a mask and its colour never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rec_source, rec_dest, paint);
        return circleBitmap;
    }

    /**
     * Draws a grey disc, then a white disc with a radius 2 pixels smaller, leaving a grey ring,
     * then the upper-cased first letter of appName centred in grey. Returns null for a null or
     * empty name or when createBitmap fails, as it does for a size of 0 or less.
     */
    public static Bitmap getLetterBitmapIcon(String appName, int size) {
        if (appName == null || appName.isEmpty()) {
            return null;
        }

        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            Log.e(TAG, "getLetterBitmapIcon create bitmap fail: " + e.toString());
            e.printStackTrace();
            return null;
        }

        // The multiplication and division are done in integers before conversion to float, so size
        // 128 gives 65 and size 100 gives 6500 / 128 = 50.
        float textSize = size * 65 / 128;
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FF929292"));
        canvas.drawCircle(size/2, size/2, size/2, paint);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        canvas.drawCircle(size/2, size/2, size/2 - 2, paint);

        String letter = appName.toUpperCase().substring(0, 1);
        paint.setColor(Color.parseColor("#FF929292"));
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(letter);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline by half
        // the glyph height and centres the letter vertically; the x offset centres it by its
        // measured width.
        int baseline = (int)(canvas.getHeight()/2 - (paint.descent() + paint.ascent()) / 2);
        canvas.drawText(letter, canvas.getWidth() / 2 - textWidth / 2, baseline, paint);
        return bitmap;
    }

    /**
     * Writes bmp as a PNG named id in the app's data directory and reports nothing back, because
     * every failure is only logged.
     */
    public static void saveBitmap2Local(Context context, Bitmap bmp, String id) {
        if (bmp == null) {
            Log.e(TAG, "saveBitmap2Local bitmap is null, id: " + id);
            return;
        }

        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        String path_internal = pkgName;
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            // If the package lookup fails, path_internal stays the bare package name, and the file
            // goes to that relative path instead.
            path_internal = pi.applicationInfo.dataDir;
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap2Local exp 1: " + e.toString());
            e.printStackTrace();
        }
        File file = new File(path_internal, id);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap2Local exp 2: " + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
