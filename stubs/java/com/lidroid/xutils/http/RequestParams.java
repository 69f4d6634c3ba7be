/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams), not the library itself.
 * Holds body parameters (text and files) and encodes them for HttpUtils: as a query or
 * urlencoded form, or as multipart/form-data when any parameter is a file.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	// 文本参数 {name, value}，按加入的顺序
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	// 文件参数 {name, path, mimeType}
	private final List<String[]> fileParams = new ArrayList<String[]>();
	// multipart 分隔符
	private final String boundary = "xutils" + UUID.randomUUID().toString().replace("-", "");

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		fileParams.add(new String[] { name, file.getPath(), mimeType });
	}

	/** The text parameters urlencoded (a null value is sent as the bare name). */
	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], StandardCharsets.UTF_8));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	public String getContentType() {
		if (fileParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		return "multipart/form-data; boundary=" + boundary;
	}

	public byte[] getBody() throws IOException {
		if (fileParams.isEmpty()) {
			return getQueryString().getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : bodyParams) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (p[1] == null ? "" : p[1]) + "\r\n");
		}
		for (String[] f : fileParams) {
			File file = new File(f[1]);
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n");
			out.write(Files.readAllBytes(file.toPath()));
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b, 0, b.length);
	}
}
