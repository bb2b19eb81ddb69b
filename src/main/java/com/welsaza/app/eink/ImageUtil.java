/*
 * Image helpers that turn a camera file into a black-and-white bitmap and a one-bit byte array for
 * a 264 x 176 E-Ink display. EInkCamera calls them in this order: decodeScaledFile, readRotation,
 * rotateBitmap, cropBitmap, ditherToBlackWhite and packBits. Dithering keeps its working gray
 * values in the static grayPixels table, which ditherToBlackWhite fills and diffuseError then
 * updates. The two must therefore run together and not concurrently.
 */
package com.welsaza.app.eink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import com.welsaza.bootloader.Checks;

import java.io.File;

public class ImageUtil
{
    /**
     * Indexed [row][column]. It first holds 0-255 gray values, then 0 or 1 for dithered cells,
     * plus any diffused error.
     */
    public static int[][] grayPixels;

    /**
     * 计算颜色平均，得到灰度颜色
     * @param red 红色
     * @param green 绿色
     * @param blue 蓝色
     * @return 灰色颜色级别
     */
    public static int average(int red, int green, int blue) {
        // Integer mean, so the result stays in 0-255; for example (255, 128, 0) gives 383 / 3 =
        // 127.
        return ((red + green) + blue) / 3;
    }

    public static int readRotation(Context context, Uri uri, String path) {
        int rotation = 0;
        // Any exception, such as a missing file or unreadable EXIF data, leaves the result at 0.
        try {
            context.getContentResolver().notifyChange(uri, null);
            //只是确定图片的方向
            ExifInterface exif = new ExifInterface(new File(path).getAbsolutePath());
            // A missing orientation tag counts as normal. Only the three plain rotations map to
            // degrees; mirrored or other values give 0.
            int rotationInfo = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (rotationInfo) { //计算图片要旋转的度数
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Changes and returns the same bitmap, so the caller must pass a mutable one. EInkCamera
     * passes the new bitmap created by cropBitmap.
     */
    public static Bitmap ditherToBlackWhite(Bitmap image) {
        int height = image.getHeight();
        int width  = image.getWidth();
        grayPixels = new int[height][width];

        // First pass: store each pixel's gray level.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixel = image.getPixel(i, j);
                int gray = average(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                grayPixels[j][i] = gray;
            }
        }

        // Second pass: walks interior cells only, so every neighbour that diffuseError writes to
        // exists. Border cells are never thresholded and keep their gray value plus any error they
        // receive.
        for (int row = 1; row < height - 1; row++) {
            for (int col = 1; col < width - 1; col++) {
                diffuseError(row, col);
            }
        }

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixel = image.getPixel(i, j);
                int color;
                // Third pass: a cell is drawn black only when it holds exactly 0. Interior cells
                // marked 0 become black and those marked 1 become white.
                if (grayPixels[j][i] == 0x00) {
                    color = 0;
                } else {
                    color = 255;
                }
                image.setPixel(i, j, Color.rgb(color, color, color));
            }
        }
        return image;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees){
        try {
            Checks.checkNotNull(bitmap);

            // The new bitmap has the same size and config as the source. The switch reduces the
            // angle to 0 or 180 (180 falls through to the 270 case), and the turn is about the
            // centre.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas        = new Canvas(rotatedBitmap);
            Matrix matrix        = new Matrix();

            switch (degrees) {
                case 0:
                    degrees = 0;
                    break;
                case 90:
                    degrees = 0;
                    break;
                case 180:

                case 270:
                    degrees = 180;
                    break;
                default:
                    degrees = 0;
            }

            matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

            Paint p = new Paint();
            canvas.drawBitmap(bitmap, matrix, p);

            return rotatedBitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        try {
            Checks.checkNotNull(bitmap);
            int originWidth              = bitmap.getWidth();
            int originHeight             = bitmap.getHeight();
            Bitmap croppedBitmap         = Bitmap.createBitmap(width, height, bitmap.getConfig());
            // The offsets centre the crop: a 320 x 240 source gives (28, 32), and a smaller source
            // gives negative offsets.
            int alignedOriginX           = (originWidth - width) / 2;
            int alignedOriginY           = (originHeight - height) / 2;
            int croppedX, croppedY, originX, originY;
            int pixel;
            for (croppedX = 0, croppedY = 0; croppedY < height; croppedX = 0, croppedY++) {
                for (croppedX = 0 ; croppedX < width ; croppedX++) {
                    originX = croppedX + alignedOriginX;
                    originY = croppedY + alignedOriginY;
                    try {
                        pixel = bitmap.getPixel(originX, originY);
                    } catch (IllegalArgumentException ignore) {
                        pixel = 0xFF000000;
                    }
                    croppedBitmap.setPixel(croppedX, croppedY, pixel);
                }
            }
            return croppedBitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeScaledFile(String filePath, int scaledWidth, int scaledHeight) {
        // Decode just the boundaries
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // This first decode reads only the image size, not the pixels.
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, boundsOptions);

        int imageHeight = boundsOptions.outHeight;
        int imageWidth  = boundsOptions.outWidth;
        boundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // Example: a 3264 x 2448 photo with target 320 x 240 gives round(2448 / 240) = 10. Then
        // 3264 / 10 = 326 is still over 320, so round(3264 / 320) = 10 is used.
        int scale = 1;
        if (imageHeight > scaledHeight) {
            scale = Math.round((float) imageHeight / scaledHeight);
        }
        if ((imageWidth / scale) > scaledWidth) {
            scale = Math.round((float) imageWidth / scaledWidth);
        }
        // Reuses the same options object, so the RGB_565 preference set above applies to the real
        // decode.
        BitmapFactory.Options decodeOptions = boundsOptions;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = scale;

        return BitmapFactory.decodeFile(filePath, decodeOptions);
    }

    /**
     * Needs grayPixels filled, with 1 <= row < height - 1 and 1 <= col < width - 1; otherwise the
     * neighbour writes go outside the array.
     */
    public static void diffuseError(int row, int col) {
        int error;

        // Below 128 the cell becomes 0 (black) and passes on gray / 16. Otherwise it becomes 1
        // (white) and passes on the negative (gray - 255) / 16. Example: gray 100 gives error 6,
        // so right +42, below-left +18, below +30, below-right +6. Gray 200 gives -55 / 16 = -3.
        if (grayPixels[row][col] < 0x80) {
            error               = grayPixels[row][col] / 16;
            grayPixels[row][col] = 0x00;
        } else {
            error               = (grayPixels[row][col] - 0xFF) / 16;
            grayPixels[row][col] = 0x01;
        }
        // The 3, 5, 1 and 7 sixteenths all go to cells not yet visited, since the scan runs left
        // to right and top to bottom.
        grayPixels[row + 1][col - 1] += (3 * error);
        grayPixels[row + 1][col]     += (5 * error);
        grayPixels[row + 1][col + 1] += error;
        grayPixels[row][col + 1]     += (7 * error);
    }

    public static byte[] packBits(Bitmap bitmap, int width, int height) {
        byte[] imageData = new byte[width * height];
        int unpackedX, unpackedY, packedX, packedY;
        packedX = packedY = 0;
        byte packed = 0;
        int pix;
        for (unpackedX = 0, unpackedY = 0; unpackedY < height; unpackedX = 0, unpackedY++) {
            for (unpackedX = 0 ; unpackedX < width ; unpackedX++) {
                pix = bitmap.getPixel(unpackedX, unpackedY);

                // Takes bit 7 of the red channel, which is enough because dithered pixels have
                // equal red, green and blue. The first of each eight pixels goes into the most
                // significant bit; for example, white and black repeated four times packs to 0xAA.
                // For width 264, each row fills exactly 33 bytes.
                packed |= ((byte) Color.red(pix) & 0x80) >> packedX;

                // A full byte is written and the output index advances. Bits of a final partial
                // byte are never stored.
                if (++packedX >= 8){
                    imageData[packedY] = packed;
                    packed  = 0x00;
                    packedX = 0;
                    packedY++;
                }
            }
        }
        return imageData;
    }
}
