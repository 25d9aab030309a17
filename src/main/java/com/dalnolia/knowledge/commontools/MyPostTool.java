/*
 * Builds multipart/form-data POST bodies in memory and sends them over HttpURLConnection,
 * returning the response text URL-decoded. Each public method makes a fresh ByteArrayOutputStream
 * and fills it in a fixed order: optional image or file parts first, then one part per form field,
 * then the closing delimiter. The private helpers append to the stream passed in. The only state
 * they share is the constant delimiter fields, so one instance can serve many calls. The whole
 * body exists before anything is written to the connection. A non-200 status or an IOException
 * surfaces as a RuntimeException.
 */
package com.dalnolia.knowledge.commontools;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyPostTool {
	/**
	 * Joined with the boundary to form the request's Content-Type header in every post method.
	 */
	final String multipart_form_data = "multipart/form-data";
	/**
	 * Starts every delimiter line, and is also appended after the boundary in the closing
	 * delimiter.
	 */
	final String twoHyphens = "--";
	/**
	 * The header and every delimiter read this one field, so changing it keeps them in step.
	 */
	final String boundary =  "****************fD4fH3gL0hK7aI6";
	/**
	 * Every header and delimiter line ends with CRLF, as multipart/form-data requires.
	 */
	final String lineEnd = "\r\n";
	
	/**
	 * @param img
	 * @param newStream
	 */
	private void addImageContent(Bitmap img, ByteArrayOutputStream newStream) {
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		String filename = "";
		// The post methods only call this with a non-null bitmap; with null, the part is still
		// written, with an empty filename and no body.
		byte[] imgBytes = null;
		if (img!=null)
		{
			filename = "image.jpg";
			   ByteArrayOutputStream baos = new ByteArrayOutputStream();
 // Quality 100 is JPEG's highest setting, so the bytes sent are a re-encoding of the bitmap, not
 // the original file.
 img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			imgBytes = baos.toByteArray();
		}
		// 文件头
		StringBuilder header = new StringBuilder();
		// 第一行
		header.append(new StringBuilder(twoHyphens).append(boundary).append(lineEnd).toString());
		// The server finds this part by the field name file1; the filename is fixed and does not
		// depend on the image.
		header.append(new StringBuilder("Content-Disposition: form-data; name=\"file1\"; filename=\"")
		.append(filename).append("\"").append(lineEnd).toString());
		header.append(new StringBuilder("Content-Type: application/octet-stream").append(lineEnd)
				.toString());
		// The empty line ends the part headers; the raw image bytes follow directly.
		header.append(lineEnd);
		try {
			newStream.write(header.toString().getBytes("utf-8"));
			// 写入文件的内容（Bitmap）主体
			if (imgBytes!=null)
				newStream.write(imgBytes, 0, imgBytes.length);
			// 附件的结束行
			newStream.write(lineEnd.getBytes());
			

		} catch (IOException e) {
			// IOException is wrapped unchecked, so a caller's post fails with a RuntimeException
			// instead of sending a partial body.
			throw new RuntimeException(e);
		}
	}
	
	
	
		/**
		 * @param img
		 * @param newStream
		 */
		private void addImage2Content(Bitmap img, ByteArrayOutputStream newStream) {
			// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
			String filename = "";
			// Same layout as addImageContent; only the field name file2 and filename image2.jpg
			// differ.
			byte[] imgBytes = null;
			if (img!=null)
			{
				filename = "image2.jpg";
				   ByteArrayOutputStream baos = new ByteArrayOutputStream();
	 img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				imgBytes = baos.toByteArray();
			}
			// 文件头
			StringBuilder header = new StringBuilder();
			// 第一行
			header.append(new StringBuilder(twoHyphens).append(boundary).append(lineEnd).toString());
			// postFile also uses file2 for its file part.
			header.append(new StringBuilder("Content-Disposition: form-data; name=\"file2\"; filename=\"")
			.append(filename).append("\"").append(lineEnd).toString());
			header.append(new StringBuilder("Content-Type: application/octet-stream").append(lineEnd)
					.toString());
			header.append(lineEnd);
			try {
				newStream.write(header.toString().getBytes("utf-8"));
				// 写入文件的内容（Bitmap）主体
				if (imgBytes!=null)
					newStream.write(imgBytes, 0, imgBytes.length);
				// 附件的结束行
				newStream.write(lineEnd.getBytes());
				

			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
	/**
	 * @param params
	 * @param newStream
	 */
	private void addFormField(List<NameValuePair> params,
			ByteArrayOutputStream newStream) {
		// Writes one text part per pair, in list order; an empty list adds nothing, and a null
		// list throws NullPointerException.
		for (NameValuePair param : params) {
			try {
				newStream.write(new StringBuilder(twoHyphens).append(boundary)
						.append(lineEnd).toString().getBytes());
				// The fixed header text uses the default charset, while the name and value are
				// encoded as UTF-8.
				newStream.write(
						new StringBuilder("Content-Disposition: form-data; name=\"")
								.toString().getBytes());
				newStream.write(param.getName().getBytes("utf-8"));
				newStream.write(new StringBuilder("\"").append(lineEnd)
						.toString().getBytes());
				// Blank line between the part headers and the value.
				newStream.write(lineEnd.getBytes());
				// A null value throws NullPointerException, which the IOException handler below
				// does not catch.
				newStream.write(param.getValue().getBytes("utf-8"));
				newStream.write(lineEnd.getBytes());
			} catch (IOException e) {
				// The error is only printed, and the loop moves on to the next pair.
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * @description <Title>post</Title>
	 * @param actionUrl
	 * @param params(包括那些key:value类型数据)
	 * @return
	 */
	public String post(String actionUrl, List<NameValuePair> params) {
		// Declared outside the try so the finally block can close whatever was opened.
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置个连接超时时间
			conn.setConnectTimeout(120 * 1000);

			// The connect timeout above is 120 * 1000 = 120000 ms, and no read timeout is set;
			// output must be enabled for the body to be written.
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			// Must use the same boundary as the delimiter lines written into the body.
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);

			// 提交至内存流中
			ByteArrayOutputStream newStream = new ByteArrayOutputStream();
			// 增加参数内容
			addFormField(params, newStream);
			// 数据结束标志
			newStream.write((new StringBuilder(twoHyphens).append(boundary)
					.append(twoHyphens).append(lineEnd).toString()
					.getBytes()));
			

			// The body is fully built in memory before connecting, so an encoding failure above
			// never opens a request.
			conn.connect();
			// 写入输出流
			dos = new DataOutputStream(conn.getOutputStream());
			newStream.writeTo(dos);
			dos.flush();

			// Only exactly 200 counts as success; any other status, 201 included, goes to the
			// exception branch.
			if (conn.getResponseCode() == 200) {
				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();
				while (line != null) {
					// Each line gets CRLF appended, so the result ends with CRLF even if the
					// response did not.
					sb.append(new StringBuilder(line).append(lineEnd).toString());
					line = br.readLine();
				}
				// URLDecoder turns '+' into a space and %XX into bytes; a malformed % sequence
				// throws IllegalArgumentException, which is not caught here.
				return URLDecoder.decode(sb.toString(), "utf-8");
			} else {
				throw new RuntimeException(new StringBuilder("请求‘")
						.append(actionUrl).append("’失败！").toString());
			}
		} catch (IOException e) {
			// Also covers MalformedURLException from a bad actionUrl.
			throw new RuntimeException(e);
		}finally {
			try {
				if (dos != null)
					dos.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			} 
			// Disconnect runs after both streams are closed, on success and on failure.
			if (conn != null) 
				conn.disconnect();
		}
	}

	/**
	 * 
	 * @description <Title>post</Title>
	 * @param actionUrl
	 * @param params(包括那些key:value类型数据)
	 * @return
	 */
	public String post(String actionUrl, List<NameValuePair> params, Bitmap image, Bitmap image2) {
		// Follows the same flow as the two-argument post, with up to two image parts added ahead
		// of the form fields.
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置个连接超时时间
			conn.setConnectTimeout(120 * 1000);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);

			// 提交至内存流中
			ByteArrayOutputStream newStream = new ByteArrayOutputStream();
			// 增加头、附件内容
			if (image!=null)
			addImageContent(image, newStream);
			// Each image is optional on its own: with only image2 set, the body holds file2 and
			// then the fields, with no file1 part.
			if (image2!=null)
			addImage2Content(image2, newStream);
			// 增加参数内容
			addFormField(params, newStream);
			// 数据结束标志
			newStream.write((new StringBuilder(twoHyphens).append(boundary)
					.append(twoHyphens).append(lineEnd).toString()
					.getBytes()));
			

			conn.connect();
			// 写入输出流
			dos = new DataOutputStream(conn.getOutputStream());
			newStream.writeTo(dos);
			dos.flush();

			if (conn.getResponseCode() == 200) {
				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();
				while (line != null) {
					sb.append(new StringBuilder(line).append(lineEnd).toString());
					line = br.readLine();
				}
				return URLDecoder.decode(sb.toString(), "utf-8");
			} else {
				throw new RuntimeException(new StringBuilder("请求‘")
						.append(actionUrl).append("’失败！").toString());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}finally {
			try {
				if (dos != null)
					dos.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			} 
			if (conn != null) 
				conn.disconnect();
		}
	}
	
	/**
	 * 
	 * @description <Title>post</Title>
	 * @param actionUrl
	 * @param params(包括那些key:value类型数据)
	 * @return
	 */
	public String post(String actionUrl, List<NameValuePair> params, Bitmap image, Bitmap image2, Bitmap image3) {
		// Same flow again, with a third optional image written inline as part file3.
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		BufferedReader br = null;
		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置个连接超时时间
			conn.setConnectTimeout(120 * 1000);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);

			// 提交至内存流中
			ByteArrayOutputStream newStream = new ByteArrayOutputStream();
			// 增加头、附件内容
			if (image!=null)
			addImageContent(image, newStream);
			if (image2!=null)
			addImage2Content(image2, newStream);
			// The third image is its own part, named file3 with filename image3.jpg.
			if (image3!=null) {
				// Compressed into its own buffer first, then copied into the body by writeTo.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image3.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				newStream.write(new StringBuilder(twoHyphens).append(boundary).append(lineEnd)
						.append("Content-Disposition: form-data; name=\"file3\"; filename=\"image3.jpg\"").append(lineEnd)
						.append("Content-Type: application/octet-stream").append(lineEnd)
						.append(lineEnd).toString().getBytes("utf-8"));
				baos.writeTo(newStream);
				// CRLF closes the part's data before the next delimiter.
				newStream.write(lineEnd.getBytes());
			}
			// 增加参数内容
			addFormField(params, newStream);
			// 数据结束标志
			newStream.write((new StringBuilder(twoHyphens).append(boundary)
					.append(twoHyphens).append(lineEnd).toString()
					.getBytes()));
			

			conn.connect();
			// 写入输出流
			dos = new DataOutputStream(conn.getOutputStream());
			newStream.writeTo(dos);
			dos.flush();

			if (conn.getResponseCode() == 200) {
				br = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();
				while (line != null) {
					sb.append(new StringBuilder(line).append(lineEnd).toString());
					line = br.readLine();
				}
				return URLDecoder.decode(sb.toString(), "utf-8");
			} else {
				throw new RuntimeException(new StringBuilder("请求‘")
						.append(actionUrl).append("’失败！").toString());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}finally {
			try {
				if (dos != null)
					dos.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			} 
			if (conn != null) 
				conn.disconnect();
		}
	}

	/**
	 * 上传图片 (file1) 与文件 (file2, 原文件名), 格式同 post
	 */
	public String postFile(String actionUrl, List<NameValuePair> params, Bitmap image, String filePath) {
		// Unlike post, this reads the file and builds the whole body before opening any
		// connection, so a bad path fails without network traffic.
		try {
			ByteArrayOutputStream newStream = new ByteArrayOutputStream();
			if (image != null)
				addImageContent(image, newStream);
			// Only the last path component goes into the filename; a null filePath throws
			// NullPointerException here.
			File file = new File(filePath);
			newStream.write(new StringBuilder(twoHyphens).append(boundary).append(lineEnd)
					.append("Content-Disposition: form-data; name=\"file2\"; filename=\"")
					.append(file.getName()).append("\"").append(lineEnd)
					.append("Content-Type: application/octet-stream").append(lineEnd)
					.append(lineEnd).toString().getBytes("utf-8"));
			// Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes reads of
			// 4096, 4096 and 1808.
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				newStream.write(buf, 0, n);
			}
			in.close();
			newStream.write(lineEnd.getBytes());
			addFormField(params, newStream);
			newStream.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());

			// No explicit connect(): getOutputStream opens the connection itself.
			HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			conn.setConnectTimeout(120 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);
			// getResponseCode below sends the request and reads the status line.
			newStream.writeTo(conn.getOutputStream());
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("请求‘" + actionUrl + "’失败！");
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder sb = new StringBuilder();
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				// Same line handling as post: CRLF after every line.
				sb.append(line).append(lineEnd);
			}
			br.close();
			conn.disconnect();
			return URLDecoder.decode(sb.toString(), "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
