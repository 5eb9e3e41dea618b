/*
 * Stand-in for the campus records server (http://203.0.113.10/campus/), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers the app's login, exam-number and picture requests
 * from campus.tsv and pictures/ beside this file. The app reaches it through the JVM's
 * http.proxyHost / http.proxyPort settings, so requests arrive in a proxy's absolute form.
 */
package campus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusServer
{
    private static final int ACCOUNT_ID = 1, STUDENT_ID = 2, REG_NO = 3, PASSWORD = 4, SNAME = 5, IMAGE = 6;

    private final Path dir;
    private final List<String[]> students = new ArrayList<>();
    private final List<String[]> exams = new ArrayList<>();
    private HttpServer server;

    public CampusServer(Path dir) throws IOException
    {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("campus.tsv"), StandardCharsets.UTF_8))
        {
            String[] f = line.split("\t");
            if (f[0].equals("student")) students.add(f);
            else if (f[0].equals("exam")) exams.add(f);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns that port. */
    public int start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/campus/app/loadexamno.php", ex -> sendJson(ex, examNos(query(ex))));
        server.createContext("/campus/app/login.php", ex -> sendJson(ex, login(query(ex))));
        server.createContext("/campus/modules/admission/pictures/", this::picture);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private JSONObject examNos(Map<String, String> q)
    {
        List<JSONObject> rows = new ArrayList<>();
        String[] student = find(STUDENT_ID, q.get("student_Id"));
        for (String[] e : exams)
        {
            if (student != null && e[1].equals(student[STUDENT_ID]))
            {
                rows.add(new JSONObject(Map.of("Image_Url", student[IMAGE], "E_Action_Date", e[2],
                        "Year_Description", e[3], "Semester_Description", e[4],
                        "E_Exam_No", e[5], "Sname", student[SNAME])));
            }
        }
        return new JSONObject(Map.of("cinfo", new JSONArray(rows)));
    }

    private JSONObject login(Map<String, String> q)
    {
        List<JSONObject> rows = new ArrayList<>();
        String[] s = find(REG_NO, q.get("username"));
        if (s != null && s[PASSWORD].equals(q.get("password")))
        {
            rows.add(new JSONObject(Map.of("Account_Id", s[ACCOUNT_ID], "Student_Id", s[STUDENT_ID],
                    "Reg_No", s[REG_NO], "Sname", s[SNAME])));
        }
        return new JSONObject(Map.of("cinfo", new JSONArray(rows)));
    }

    private void picture(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        String[] s = find(IMAGE, path.substring(path.lastIndexOf('/') + 1));
        Path file = s == null ? null : dir.resolve("pictures").resolve(s[IMAGE]);
        if (file == null || !Files.isRegularFile(file))
        {
            send(ex, 404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private String[] find(int column, String value)
    {
        for (String[] s : students)
        {
            if (s[column].equals(value)) return s;
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex)
    {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, JSONObject answer) throws IOException
    {
        send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}
