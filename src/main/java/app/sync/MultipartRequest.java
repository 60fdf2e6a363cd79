/*
 * Builds a multipart/form-data request body for the Volley networking library from named text
 * values and named file paths, and passes each response to a listener. Callers queue parts with
 * addString and addFile. When Volley asks for the body, getBody runs writeBody, which writes the
 * text parts, then the file parts, then the closing delimiter into an in-memory buffer. The
 * delimiter comes from the construction time in seconds, and getBodyContentType advertises that
 * same number so the server can split the parts.
 */
package app.sync;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public abstract class MultipartRequest extends Request {

  /**
   * Receives each successful response in deliverResponse; it is set once in the constructor.
   */
  private final Response.Listener listener;

  // "--" followed by the boundary sent in the content type
  private final String boundary;

  /**
   * Maps a part name to its content type and value. Adding an existing name replaces the earlier
   * entry, and HashMap iteration gives no fixed part order.
   */
  private Map stringParams = new HashMap();
  /**
   * Maps a part name to a file path; the file is read only when the body is built.
   */
  private Map fileParams = new HashMap();

  /**
   * A missing path or a directory throws IOException before that file's part is written, so
   * getBody produces no body at all.
   */
  private void writeBody(DataOutputStream dos) throws IOException {
    Map mStringParams = this.getStrings();
    Map mFileParams = this.getFiles();
    Iterator iterator = mStringParams.entrySet().iterator();

    Entry actFile;
    while(iterator.hasNext()) {
      actFile = (Entry)iterator.next();
      this.writeStringPart(dos, (String)actFile.getKey(), (ContentValue)actFile.getValue());
    }

    iterator = mFileParams.entrySet().iterator();

    while(iterator.hasNext()) {
      actFile = (Entry)iterator.next();
      String key = (String)actFile.getKey();
      String path = (String)actFile.getValue();
      File f = new File(path);
      Log.d("MULTIPARTREQUEST", "FILE: " + f.length() + ", " + f.getPath());
      if (!f.exists()) {
        throw new IOException(
            String.format("File not found: %s", f.getAbsolutePath()));
      }

      if (f.isDirectory()) {
        throw new IOException(
            String.format("File is a directory: %s", f.getAbsolutePath()));
      }

      // Content type is chosen from the extension found in the path
      String f_ext = "application/octet-stream";

      // The first match in this order wins, and a match may sit anywhere after the path's first
      // character. Longer extensions such as .docx and .xlsx are tested before their prefixes, so
      // "report.docx" gets the Word XML type rather than application/msword.
      if (path.indexOf(".jpg") > 0) f_ext = "image/jpeg";
      else if (path.indexOf(".mp4") > 0) f_ext = "video/mp4";
      else if (path.indexOf(".mp3") > 0) f_ext = "audio/mp3";
      else if (path.indexOf(".pdf") > 0) f_ext = "application/pdf";
      else if (path.indexOf(".docx") > 0) f_ext = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
      else if (path.indexOf(".doc") > 0) f_ext = "application/msword";
      else if (path.indexOf(".txt") > 0) f_ext = "text/plain";
      else if (path.indexOf(".rtf") > 0) f_ext = "text/rtf";
      else if (path.indexOf(".xlsx") > 0) f_ext = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
      else if (path.indexOf(".xls") > 0) f_ext = "application/vnd.ms-excel";
      else if (path.indexOf(".csv") > 0) f_ext = "text/csv";
      else if (path.indexOf(".ods") > 0) f_ext = "application/vnd.oasis.opendocument.spreadsheet";
      else if (path.indexOf(".odt") > 0) f_ext = "application/vnd.oasis.opendocument.text";
      else if (path.indexOf(".pptx") > 0) f_ext = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
      else if (path.indexOf(".ppt") > 0) f_ext = "application/vnd.ms-powerpoint";
      else if (path.indexOf(".ppsx") > 0) f_ext = "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
      else if (path.indexOf(".pps") > 0) f_ext = "application/vnd.ms-powerpoint";
      else if (path.indexOf(".odp") > 0) f_ext = "application/vnd.oasis.opendocument.presentation";

      this.writeFilePart(dos, key, f, f_ext);
    }

    // The part boundary with "--" appended marks the end of the multipart body.
    dos.writeBytes(this.boundary + "--");
    dos.writeBytes("\r\n");
  }

  private void writeStringPart(DataOutputStream dos, String key, ContentValue item) throws IOException {
    dos.writeBytes(this.boundary);
    dos.writeBytes("\r\n");

    dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"", key));
    dos.writeBytes("\r\n");

    dos.writeBytes("Content-Type: " + item.getContentType());
    dos.writeBytes("\r\n");

    dos.writeBytes("\r\n");

    // Uses write with UTF-8 bytes rather than writeBytes, because writeBytes keeps only the low
    // byte of each char and would mangle non-ASCII text.
    dos.write(item.getValue().getBytes("UTF-8"));
    dos.writeBytes("\r\n");
  }

  private void writeFilePart(DataOutputStream dos, String uniqueFileName, File f, String content_type) throws IOException {
    dos.writeBytes(this.boundary);
    dos.writeBytes("\r\n");

    dos.writeBytes(
        String.format(
            "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\""
            , uniqueFileName, f.getName()));
    dos.writeBytes("\r\n");

    dos.writeBytes("Content-Type: " + content_type);
    dos.writeBytes("\r\n");

    dos.writeBytes("Content-Transfer-Encoding: binary");
    dos.writeBytes("\r\n");

    dos.writeBytes("\r\n");

    Log.d("MULTIPARTREQUEST", "FILE: " + f.length() + ", " + f.getPath());
    FileInputStream fis = new FileInputStream(f);
    try {
      // Each chunk is the size the stream reports available, capped at SIZE. For a 2.5 MiB file,
      // the loop copies 1 MiB, then 1 MiB, then 0.5 MiB; available then reports 0, the read
      // returns 0, and the loop stops. An empty file gets a zero-length buffer and writes no
      // content bytes.
      int av = Math.min(fis.available(), SIZE);
      byte[] buffer = new byte[av];

      Log.d("MULTIPARTREQUEST", "BUFFERSIZE: " + av);

      int rd = fis.read(buffer, 0, av);
      while (rd > 0) {
        dos.write(buffer, 0, rd);
        av = Math.min(fis.available(), SIZE);
        rd = fis.read(buffer, 0, av);
        Log.d("MULTIPARTREQUEST", "BUFFERSIZE: " + av);
      }
    } finally {
      // Closing here releases the file handle even if writing to the buffer fails.
      fis.close();
    }

    dos.writeBytes("\r\n");
  }

  /**
   * Caps each read chunk at one MiB.
   */
  private static int SIZE = 1024 * 1024;

  public MultipartRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.listener = listener;
    stringParams = new HashMap();
    fileParams = new HashMap();
    // Counts seconds since the epoch. It must be set before boundary, which is built from it;
    // requests created within the same second share it.
    timestamp = (int)(System.currentTimeMillis() / 1000);
    boundary = "--" + timestamp;
  }

  public final MultipartRequest addString(String pName, String pContentType, String pValue) {
    stringParams.put(pName, new ContentValue(pContentType, pValue));
    return this;
  }

  public final MultipartRequest addFile(String pName, String pValue) {
    fileParams.put(pName, pValue);
    return this;
  }

  public final Map getFiles() {
    return fileParams;
  }

  public final Map getStrings() {
    return stringParams;
  }

  @Override
  protected void deliverResponse(Object response) {
    this.listener.onResponse(response);
  }

  @Override
  public byte[] getBody() throws AuthFailureError {
    // Assembles the whole body, including every file, in memory before returning it.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      Log.d("MULTIPARTREQUEST", "dos.size: " + dos.size());
      this.writeBody(dos);
      return bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      // Volley's getBody may throw only AuthFailureError, so I/O failures are wrapped in it with
      // the cause attached.
      throw new AuthFailureError("Could not build multipart body", e);
    }
  }

  @Override
  public String getBodyContentType() {
    // Advertises the bare timestamp as the boundary, while the parts are delimited by "--" plus
    // that value, as multipart framing expects.
    return String.format("multipart/form-data; charset=%s; boundary=%s", "utf-8", timestamp);
  }

  private final int timestamp;

  public static final MultipartRequest.Companion Companion = new MultipartRequest.Companion();

  public static final class Companion {
    private Companion() {
    }
  }
}
