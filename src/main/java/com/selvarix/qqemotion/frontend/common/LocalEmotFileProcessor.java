package com.selvarix.qqemotion.frontend.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.utils.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;

/**
 * Copies an emotion to the world-readable temp folder (Globals.SDCARD_TEMP_PATH), named with the
 * extension its content has, so other apps can read it. The path is either relative to the
 * private emot folder (old UI: EmotionInfo uri) or absolute (new UI).
 */
public class LocalEmotFileProcessor {
    private static final Logger logger = LoggerFactory.getLogger(LocalEmotFileProcessor.class);

    //读入文件,进行重命名
    public static File moveFile(String path, Context context) throws NoLocalEmotionException {
        File src = getLocalFile(path, context);
        File target = getTempFile(src);
        try {
            ArchiveUtils.Copy(src, target);
        } catch (IOException e) {
            logger.error("copy " + src + " failed", e);
            throw new NoLocalEmotionException(path);
        }
        return target;
    }

    /**
     * Like moveFile, but a PNG is drawn over a vertical gradient from topColor to bottomColor (the
     * chat background), so its transparent parts do not show black in the target app.
     */
    public static File moveFileWithoutTransparent(String path, Context context, int topColor, int bottomColor) throws NoLocalEmotionException {
        File src = getLocalFile(path, context);
        Bitmap png = Emotion.Type.isPngFile(src) ? BitmapFactory.decodeFile(src.getAbsolutePath()) : null;
        if (png == null || !png.hasAlpha()) {
            return moveFile(path, context);
        }
        Bitmap out = Bitmap.createBitmap(png.getWidth(), png.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, png.getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, png.getWidth(), png.getHeight(), paint);
        canvas.drawBitmap(png, 0, 0, null);
        png.recycle();
        File target = getTempFile(src);
        try {
            FileOutputStream fos = new FileOutputStream(target);
            out.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            logger.error("write " + target + " failed", e);
            throw new NoLocalEmotionException(path);
        } finally {
            out.recycle();
        }
        return target;
    }

    private static File getLocalFile(String path, Context context) throws NoLocalEmotionException {
        if (path == null) {
            throw new NoLocalEmotionException(null);
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(ArchiveUtils.getEmotDir(context), path);
        }
        if (!file.isFile()) {
            throw new NoLocalEmotionException(path);
        }
        return file;
    }

    /**
     * e.g. ".../emot/abc" holding a GIF becomes SDCARD_TEMP_PATH + "abc.gif".
     */
    private static File getTempFile(File src) {
        File dir = new File(Globals.SDCARD_TEMP_PATH);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        String ext = Emotion.Type.isGifFile(src) ? ".gif" : Emotion.Type.isPngFile(src) ? ".png" : ".jpg";
        return new File(dir, name + ext);
    }
}
