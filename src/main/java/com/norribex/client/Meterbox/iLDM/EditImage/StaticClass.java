/*
 * Static geometry, file and image helpers with no shared state. They test whether a point lies
 * inside an Android Path, by way of a Region clipped to the path's bounds, or inside a polygon
 * given as a flat coordinate array. They save a Bitmap or tab-separated rows to timestamp-named
 * files in a folder, and they build arrow corners and the quadrilateral and line beside a measured
 * segment. They also load a downsampled, EXIF-rotated Bitmap. getLineTextPath builds on
 * arrowPoint, which rotates vectors with rotateVec, and getBitpMap measures the image before
 * computeSampleSize picks a sample size. Both Bitmap-saving methods recycle the Bitmap they are
 * given once it is written.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StaticClass {

    /**
     * 粗 判断组点是否在区域之内
     */
    public static boolean isContainsPoint(Path path,  Point point) {
        RectF r = new RectF();
        // With exact set to true, computeBounds gives the path's real bounds. Region.setPath needs
        // a clip region, so the path is clipped to those bounds after truncating them to ints.
        path.computeBounds(r, true);
        Region region = new Region();
        region.setPath(path, new Region((int) r.left, (int) r.top,
                (int) r.right, (int) r.bottom));
        return region.contains(point.x, point.y);
    }

    /**
     * 判断坐标点是否在区域之内，path为null时返回false
     */
    public static boolean isContainsPoint(Path path, int mobi_x, int mobi_y) {
        if (path != null) {
            RectF r = new RectF();
            path.computeBounds(r, true);
            Region region = new Region();
            region.setPath(path, new Region((int) r.left, (int) r.top,
                    (int) r.right, (int) r.bottom));
            return region.contains(mobi_x, mobi_y);
        } else {
            return false;
        }

    }

    /**
     * 绘制的图片保存到外部存储卡中 不压缩
     *
     * @return 保存的文件路径，无存储卡时为"NoSDCard"，出错时为空字符串
     */
    public static String ToImageSDcard(Bitmap bmp, Bitmap.CompressFormat format, String ldmfolders) {

        String imagePath = "";
        try {
            // Only the MEDIA_MOUNTED state passes. Otherwise nothing is written and the text
            // NoSDCard is returned instead of a path.
            if (insSdcard()) {
                File folders = new File(ldmfolders);
                if (!folders.exists()) {
                    folders.mkdirs();
                }
                String timestamp = "";
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpledate = new SimpleDateFormat("MMddyyyyHHmmss");

                timestamp = simpledate.format(date);
                // ldmfolders is joined to the name without a separator, so it must end with one
                // for the file to land inside the folder. The name is month, day, year, hour,
                // minute and second digits, so it changes only once per second.
                imagePath = ldmfolders + timestamp;
                File fle;
                // Only JPEG gets .jpg; PNG and any other format, such as WEBP, get the .png
                // extension.
                if (format == Bitmap.CompressFormat.JPEG) {

                    imagePath += ".jpg";
                    fle = new File(imagePath);
                } else {
                    imagePath += ".png";
                    fle = new File(imagePath);
                }

                FileOutputStream fos = new FileOutputStream(fle);
                bmp.compress(format, 100, fos);
                fos.close();
                // The caller's bitmap is recycled once it is written, so the caller must not draw
                // or reuse it afterwards.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    System.gc();
                }
            } else {
                imagePath = "NoSDCard";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("==============>", "保存图像出错" + e.getMessage());
            // Any exception, from opening the stream through compressing and closing it, turns the
            // result into the empty string.
            imagePath = "";
        }

        return imagePath;

    }

    /**
     * Writes bmp to exactly the imagePath given, without creating folders or checking storage, and
     * returns true once the stream is closed. Every exception is swallowed and yields false, and
     * on success bmp is recycled just as in ToImageSDcard.
     */
    public static boolean ImageTOSDcardFromPath(Bitmap bmp, Bitmap.CompressFormat format, String imagePath) {
        boolean ispae = false;
        try {
            File fle = new File(imagePath);
            FileOutputStream fos = new FileOutputStream(fle);
            bmp.compress(format, 100, fos);
            fos.close();
            ispae=true;
            if(bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
                System.gc();
            }
        } catch (Exception e) {

        }

        return ispae;
    }

    /**
     * 判断sd卡是否可用
     */
    public static boolean insSdcard() {

        String state = Environment.getExternalStorageState();
        // A read-only mount and every other state return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * CRITERIA
     * -1 : out of boundry
     * 0 : on boundry
     * 1 : in boundry
     */
    public static int PolygonIsContainPoint(double[] point, double[] region) {
        double left_x = 0;
        double right_x = 0;
        double top_y = 0;
        double bottom_y = 0;
        // Get boundry
        int item_count = 0;
        // region is a flat x,y list in which region[2i] and region[2i+1] form vertex i, and an odd
        // trailing value is ignored. It must hold at least one pair, since region[0] and region[1]
        // are read without a check. top_y ends as the largest y and bottom_y as the smallest.
        if (region != null) {
            item_count = region.length / 2;
            left_x = region[0];
            right_x = region[0];
            top_y = region[1];
            bottom_y = region[1];
            for (int i = 0; i < item_count; ++i) {
                if (right_x < region[i * 2])
                    right_x = region[i * 2];
                if (left_x > region[i * 2])
                    left_x = region[i * 2];
                if (top_y < region[i * 2 + 1])
                    top_y = region[i * 2 + 1];
                if (bottom_y > region[i * 2 + 1])
                    bottom_y = region[i * 2 + 1];
            }
        } else {
            return -1;
        }
        // Judgment Point in/out boundry
        if (point != null) {
            // Rejection by bounding box: a point outside the vertices' min/max x and y is outside
            // without testing any edge. Points on the box itself go on to the edge test.
            if ((point[0] < left_x) || (point[0] > right_x) || (point[1] < bottom_y) || (point[1] > top_y)) {
                return -1;
            }
        } else {
            return -1;
        }
        // End
        // Make point & region vector
        int hit_count = 0;
        // Each pass pairs vertex count with the vertex before it, and before starts at the last
        // vertex, so the closing edge from the last vertex to the first is included.
        for (int count = 0, before = item_count - 1; count < item_count; before = count++) {
            double[] current_point = {region[count * 2], region[count * 2 + 1]};
            double[] before_point = {region[before * 2], region[before * 2 + 1]};
            // A vertical edge through the point's x holds the point when its y lies within the edge.
            if (current_point[0] == point[0] && before_point[0] == point[0]
                    && point[1] >= Math.min(current_point[1], before_point[1])
                    && point[1] <= Math.max(current_point[1], before_point[1])) {
                hit_count = -1;
                break;
            }
            // Half-open crossing test: the edge must straddle point.x with exactly one end
            // strictly to its left. This counts a shared vertex once and skips edges whose ends
            // share an x, so the division below never divides by zero.
            if ((current_point[0] < point[0] && before_point[0] >= point[0]) ||
                    (before_point[0] < point[0] && current_point[0] >= point[0])) {
                // y is the edge's height at point.x, found by linear interpolation. A crossing at
                // a smaller y than the point counts as a hit, and an exact match means the point
                // lies on the edge.
                double y = current_point[1] + (point[0] - current_point[0]) / (before_point[0] - current_point[0]) * (before_point[1] - current_point[1]);
                if (y < point[1]) {
                    ++hit_count;
                } else if (y == point[1]) {
                    hit_count = -1;
                    break;
                }
            }
        }
        // End
        // Judging by count
        int criteria = 0;
        // Take the square (0,0),(2,0),(2,2),(0,2) and the point (1,1). The edge at y=0 gives 0 <
        // 1, one hit, and the edge at y=2 gives 2, no hit. hit_count 1 is odd, so the result is 1.
        // The point (1,0) matches y exactly and gives 0.
        if (hit_count == -1)
            criteria = 0;
        else if (hit_count % 2 == 0)
            criteria = -1;
        else
            criteria = 1;
        // End
        return criteria;
    }


    /**
     * 输出测量数据为CSV文件
     *
     * @return 保存的文件路径，出错时为空字符串
     */
    public static String MultimeterToCSV(List<String[]> list, String ldmfolders) {
        File folders = new File(ldmfolders);
        if (!folders.exists()) {
            folders.mkdirs();
        }
        OutputStreamWriter Write = null;
        String imagePath = "";
        String timestamp = "";
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpledate = new SimpleDateFormat("MMddyyyyHHmmss");

        timestamp = simpledate.format(date);

        // Named in the same timestamp manner as ToImageSDcard, so ldmfolders must also end with a
        // separator.
        imagePath = ldmfolders + timestamp + ".csv";
        File fle;
        fle = new File(imagePath);
        try {
            // If the charset Java calls Unicode is unsupported or the file cannot be opened, Write
            // stays null and the method returns the empty string.
            Write = new OutputStreamWriter(new FileOutputStream(fle), "Unicode");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (Write == null) {
            return "";
        }
        try {
            // Columns are separated by tabs and lines end with CRLF. A failed header write is only
            // printed and does not clear the returned path.
            Write.write("NO.\tType\tName\tRemark\tData\r\n");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                String[] data = list.get(i);
                // The row number is 1-based and comes from the list index, so a null row is
                // skipped but still uses up a number. Every field, the last included, is followed
                // by a tab, and a null field is written as the text null.
                String s = (i + 1) + "\t";
                if (data != null) {
                    for (String da : data) {
                        s += da + "\t";

                    }
                    s+="\r\n";
                    Write.write(s);
                }
            } catch (Exception e) {
                Log.e("===========>", "保存CSV文件出错" + e.getMessage());
                // A failed row clears the returned path, but the loop goes on with later rows and
                // the file is still closed.
                imagePath = "";
            }
        }
        try {
            Write.close();
        } catch (Exception e) {
            Log.e("===========>", "关闭CSV文件出错" + e.getMessage());
            imagePath = "";
        }


        return imagePath;

    }


    /**
     * 根据线段的起始点坐标算出箭头四个点坐标。
     * 的到箭头起始点坐标
     *
     * @param p0            起始点
     * @param p1            结束点
     * @param arrow_length1 箭头长度
     * @param arrow_length2 箭头宽度
     * @return
     */
    public static Point[] arrowPoint(Point p0, Point p1,
                                     double arrow_length1, double arrow_length2) {
        return arrowPoint(p0.x, p0.y, p1.x, p1.y, arrow_length1, arrow_length2);
    }

    /**
     * @param P0x 开始坐标X
     * @param P0y 开始坐标Y
     * @param P1x 结束坐标X
     * @param P1y 结束坐标Y
     * @return 得到4个位置的点坐标
     */
    public static Point[] arrowPoint(int P0x, int P0y, int P1x, int P1y, double arrow_length1, double arrow_length2) {
        Point[] points = new Point[4];
        Point left = new Point();
        Point right = new Point();
        Point leftt = new Point();
        Point rightt = new Point();
        // Each returned point lies arrow_length1 along the segment and arrow_length2 to one side
        // of an endpoint. temp is the angle between the segment and that offset, and arrow_length
        // is the distance to the point.
        double temp = Math.atan(arrow_length2 / arrow_length1);
        if ((180 * temp / Math.PI) < 0) {
            temp = -temp;
        }
        double arrow_length = Math.sqrt(arrow_length2 * arrow_length2
                + arrow_length1 * arrow_length1);

        // dir and dir1 turn the P1-to-P0 direction both ways, and dir2 and dir3 turn the P0-to-P1
        // direction. Subtracting them steps inward from the matching endpoint.
        double[] dir = rotateVec(P0x - P1x, P0y - P1y, temp, true, arrow_length);
        double[] dir1 = rotateVec(P0x - P1x, P0y - P1y, -temp, true,
                arrow_length);
        double[] dir2 = rotateVec(P1x - P0x, P1y - P0y, temp, true, arrow_length);
        double[] dir3 = rotateVec(P1x - P0x, P1y - P0y, -temp, true,
                arrow_length);

        // Take P0 (0,0), P1 (10,0) and lengths 3 and 4: arrow_length is 5, left is (3,4) and right
        // (3,-4), and leftt is (7,-4) and rightt (7,4). The int casts truncate toward zero. Equal
        // endpoints give NaN offsets, which cast to 0.
        left.x = (int) (P0x - dir[0]);
        left.y = (int) (P0y - dir[1]);
        right.x = (int) (P0x - dir1[0]);
        right.y = (int) (P0y - dir1[1]);
        leftt.x = (int) (P1x - dir2[0]);
        leftt.y = (int) (P1y - dir2[1]);
        rightt.x = (int) (P1x - dir3[0]);
        rightt.y = (int) (P1y - dir3[1]);
        points[0] = left;
        points[1] = right;
        points[2] = leftt;
        points[3] = rightt;
        return points;
    }

    /**
     * 计算2D向量的给定弧度的旋转向量
     *
     * @param px      向量的x坐标
     * @param py      向量的y坐标
     * @param ang     旋转角度(弧度)
     * @param isChLen 是否改变长度
     * @param newLen  新的长度
     * @return 返回new double[2] 结果
     */
    private static double[] rotateVec(int px, int py, double ang, boolean isChLen,
                                      double newLen) {
        double[] vec = new double[2];
        double ca = Math.cos(ang);
        double sa = Math.sin(ang);
        double ret_x = (double) px * ca - (double) py * sa;
        double ret_y = (double) px * sa + (double) py * ca;

        if (isChLen) {
            double fLengthSq = ret_x * ret_x + ret_y
                    * ret_y;

            double dfLength = Math.sqrt(fLengthSq);

            // Normalising and then scaling makes the result exactly newLen long whatever the
            // length of (px, py). A zero input vector divides by zero and gives NaN parts.
            vec[0] = (ret_x / dfLength) * newLen;
            vec[1] = (ret_y / dfLength) * newLen;
        }

        return vec;
    }

    public static Path[] getLineTextPath(int startx, int starty, int endx, int endy, double scale, String value, double mFontSize, double TicturePadding, double mMarkerWidth,
                                         double mExtendedLength, int ExtendedLength, int ArrowLength) {
        // paths[0] is a closed quadrilateral beside the segment, and paths[1] is its inner edge as
        // an open line.
        Path[] paths = new Path[2];
        Path line = new Path();
        Path path = new Path();
        //箭头
        double arrowLength = ArrowLength * scale;

        // p's corners sit mFontSize - TicturePadding in from each end and ExtendedLength*scale +
        // arrowLength - 2 to the side, making the outer corners. p1 uses the same inset but only
        // arrowLength to the side, making the inner corners. For example, scale 2, ArrowLength 10
        // and ExtendedLength 20 give side offsets of 58 and 20.
        Point[] p = arrowPoint(startx, starty, endx, endy, mFontSize - TicturePadding, ExtendedLength * scale + arrowLength - 2);
        Point pointLa = p[0];
        Point pointLb = p[1];
        Point pointRa = p[2];
        Point pointRb = p[3];
        //扩展线
        Point[] p1 = arrowPoint(startx, starty, endx, endy, mFontSize - TicturePadding, arrowLength);
        Point pointLc = p1[0];
        Point pointLd = p1[1];
        Point pointRc = p1[2];
        Point pointRd = p1[3];
        // Both alternatives require startx <= endx, so the test reduces to that. The branches take
        // corners of opposite rotation signs, so for a horizontal segment the quadrilateral lies
        // on the smaller-y side either way.
        if ((startx <= endx && starty <= endy) || (startx <= endx && starty > endy)) {
            path.moveTo(pointLd.x, pointLd.y);
            path.lineTo(pointLb.x, pointLb.y);
            path.lineTo(pointRa.x, pointRa.y);
            path.lineTo(pointRc.x, pointRc.y);
            path.close();
            //直线
            if(pointRc.x>=pointLd.x) {
                line.moveTo(pointLd.x, pointLd.y);
                line.lineTo(pointRc.x, pointRc.y);
            }else {
                line.moveTo(pointRc.x, pointRc.y);
                line.lineTo(pointLd.x, pointLd.y);
            }
        } else {
            path.moveTo(pointLc.x, pointLc.y);
            path.lineTo(pointLa.x, pointLa.y);
            path.lineTo(pointRb.x, pointRb.y);
            path.lineTo(pointRd.x, pointRd.y);
            path.close();
            //直线
            if(pointLc.x>=pointRd.x) {
                line.moveTo(pointRd.x, pointRd.y);
                line.lineTo(pointLc.x, pointLc.y);
            }else {
                line.moveTo(pointLc.x, pointLc.y);
                line.lineTo(pointRd.x, pointRd.y);
            }
        }
        paths[0] = path;
        paths[1] = line;
        return paths;
    }

    /**
     * QUALITY is a target side length in pixels, not a compression quality, and must be above
     * zero. A page without a picture (null path) gives null, like an unreadable file.
     */
    public static Bitmap getBitpMap(Context context, String fromPath,int QUALITY) {
        Bitmap bmp=null;
        ParcelFileDescriptor pfd = null;
        if (fromPath == null) {
            return null;
        }

        try {
            Uri fromPathUri = Uri.fromFile(new File(fromPath));
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // caught below and gives null.
            pfd = context.getContentResolver().openFileDescriptor(fromPathUri, "r");



        } catch (IOException e) {
            Log.e("========>", "读取图片错误：" + e.getMessage());
            return null;

        }

        FileDescriptor fd = pfd.getFileDescriptor();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first pass decodes only the bounds. It fills outWidth and outHeight without
        // allocating pixels, and computeSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // 生成压缩的图片
        int bitmapQuality = QUALITY;
        options.inSampleSize = computeSampleSize(options, bitmapQuality);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);
        try {
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The EXIF orientation is read from the path separately. A non-zero angle rotates the
        // decoded bitmap into a new one and recycles the original.
        int digree=readPictureDegree(fromPath);
        if(digree!=0){
            Matrix m = new Matrix();
            m.postRotate(digree);
            ///创建新的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), m, true);
            if(bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
            }
            bmp=resizedBitmap;
        }

        return bmp;
    }

    /**
     * 计算缩放图片的尺寸
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int target) {
        int w = options.outWidth;
        int h = options.outHeight;
        // Integer ratio of each side to target, and the larger ratio is the starting factor. A
        // result of 0 means both sides are below target, so the method returns 1 and there is no
        // downsampling.
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);

        if (candidate == 0) {
            return 1;
        }

        // Each side larger than target is kept at or above target by stepping the factor down
        // once. For 3000x2000 with target 1000, the factors 3 and 2 give 3. The width 3000/3 =
        // 1000 stays, but the height 2000/3 = 666 < 1000, so the result is 2.
        if (candidate > 1) {
            if ((w > target) && (w / candidate) < target) {
                candidate -= 1;
            }
        }

        if (candidate > 1) {
            if ((h > target) && (h / candidate) < target) {
                candidate -= 1;
            }
        }

        return candidate;
    }
    private static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to angles. Normal, flipped or transposed
            // orientations, a missing tag and a read failure all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return degree;
    }
}
