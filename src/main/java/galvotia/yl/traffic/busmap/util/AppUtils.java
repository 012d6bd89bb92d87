/*
 * Gathers stateless static helpers: toasts, a network check, URL encoding, and activity launches
 * with a slide animation. It also covers keyboard hiding, bitmap drawing and scaling, and intents
 * for messages, links and calls. The rest handle distance, date formatting, file appends, input
 * checks, MD5 hex and text tidying. Each date helper builds its own SimpleDateFormat, so no
 * instance of that non-thread-safe class is shared between calls.
 */
package galvotia.yl.traffic.busmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

import galvotia.yl.traffic.busmap.R;

/**
 * 通用工具类
 */
public class AppUtils {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showNetworkErrorToast(Context context) {
		showToast(context, "网络连接失败，请检查网络设置");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the manager returns null, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String urlEncode(String value) {
		try {
			// Spaces become "+" and reserved or non-ASCII characters become UTF-8 percent codes,
			// so "a b" gives "a+b". If the encoding is refused, the text comes back unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 启动界面，从右侧滑入
	 */
	public static void startActivityWithSlide(Activity activity, Class<?> target) {
		activity.startActivity(new Intent(activity, target));
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 带参数启动界面
	 */
	public static void startActivityWithExtras(Activity activity, Class<?> target, BasicNameValuePair... extras) {
		Intent intent = new Intent(activity, target);
		for (BasicNameValuePair extra : extras) {
			// Each pair's value goes in as a String extra, so the target must read it with
			// getStringExtra.
			intent.putExtra(extra.getName(), extra.getValue());
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the call is skipped.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 把未显示的视图画成图片
	 */
	public static Bitmap captureView(View view) {
		// UNSPECIFIED lets the view choose its own size. layout must run before draw, or a view
		// that was never shown has no bounds to draw into.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero size
		// from a view that measured empty.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void sendSms(Context context, String number, String body) {
		// ACTION_SENDTO opens a messaging app with the number and body filled in; the user still
		// has to send it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void dialPhone(Context context, String phone) {
		// ACTION_CALL starts the call at once without a confirm screen and needs the call
		// permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 两点间的距离(米)
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// Haversine terms: a is the sine of half the latitude difference, and b the sine of half
		// the longitude difference.
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
		double s = 2 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
		// s is the central angle in radians, so scaling by 6378137 gives metres. Two points one
		// degree of latitude apart on one meridian give about 111319 m.
		return s * 6378137.0;
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 日期时间作文件名
	 */
	public static String getChineseDate() {
		// Uses Chinese unit characters instead of ":" or "/", so the result holds no characters
		// that file names forbid.
		return new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(new Date());
	}

	public static boolean isToday(String date) {
		// Compares only the leading yyyy-MM-dd part, so any time of day after it still matches. A
		// null date gives false.
		return date != null && date.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * 时间(yyyy-MM-dd HH:mm:ss)是否晚于date
	 */
	public static boolean isDateTimeAfter(String dateTime, Date date) {
		try {
			// Text that does not fit yyyy-MM-dd HH:mm:ss gives false instead of an error, and an
			// equal time is not after.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).after(date);
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 追加写入SD卡上的文本文件
	 */
	public static void writeTextToSdcard(String fileName, String dirName, String text) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// mkdirs creates any missing parent folders and does nothing if the folder exists. Its
		// result is not checked, so a failure surfaces as the IOException below.
		dir.mkdirs();
		try {
			// true opens the file in append mode, so each call adds text after the existing
			// content.
			FileWriter writer = new FileWriter(new File(dir, fileName), true);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			// Write failures are logged, not thrown, so the caller cannot tell the text was lost.
			AppLogger.getInstance().error("写文件失败:" + e.toString());
		}
	}

	public static boolean checkInputNotEmpty(Context context, EditText edit, String message) {
		// trim makes text of only spaces count as empty, which shows the toast and returns false.
		if (edit.getText().toString().trim().length() == 0) {
			showToast(context, message);
			return false;
		}
		return true;
	}

	public static String md5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255 so it prints as two hex digits, e.g. -1
				// as "ff" and 5 as "05". The 16-byte digest gives 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			AppLogger.getInstance().error("MD5失败:" + e.toString());
			// Any failure is logged and gives null, so callers must handle a null hash.
			return null;
		}
	}

	/**
	 * 推送别名、标签是否合法：字母、数字、下划线、汉字
	 */
	public static boolean isValidName(String name) {
		// Accepts one or more characters from the CJK range 4E00 to 9FA5, \w letters, digits and
		// underscore, and the symbols @!#$&*+=.|. An empty or null name is rejected.
		return name != null && name.matches("[\\u4E00-\\u9FA5\\w@!#$&*+=.|]+");
	}

	/**
	 * 按屏幕大小缩小读取图片
	 */
	public static Bitmap decodeSampledBitmap(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(file);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// Doubles the sample until both sides fit in 800 pixels. For 3000x2000 it goes 1, 2, 4 and
		// stops at 4, decoding about 750x500.
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Intrinsic size is -1 for drawables without one, so Math.max(1, ...) keeps the bitmap at
		// least 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds cover the whole canvas so the drawable fills the bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap toRoundedCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as the mask. SRC_IN then keeps the bitmap only
		// where that mask is painted, leaving the corners transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 全角字符转半角
	 */
	public static String toHalfWidth(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}
}
