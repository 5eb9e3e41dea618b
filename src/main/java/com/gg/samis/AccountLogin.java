/*
 * Shows the login form and, on a button press, sends the typed registration number and password as
 * query parameters of a GET request through Volley. The JSON answer's cinfo array decides the
 * outcome. An absent or empty array shows a wrong-credentials toast. Otherwise the first entry's
 * four fields are written to four private files, the tab screen is started and this activity
 * finishes. A Volley error shows a network toast instead, and the queue built in onCreate must
 * exist before any login runs.
 */
package com.gg.samis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/** The login screen: stores the account that the other screens read. */
public class AccountLogin extends Activity
{
    /**
     * Created once in onCreate; each press of login adds one more request here, so two quick
     * presses send two requests.
     */
    private RequestQueue mVolleyQueue;
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mVolleyQueue = Volley.newRequestQueue(getApplicationContext());
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                login();
            }
        });
    }

    private void login()
    {
        // Uri.Builder percent-encodes each appended value, so a registration number such as
        // EDU/0457/2019 travels with its slashes as %2F.
        Uri.Builder builder = Uri.parse("http://203.0.113.10/campus/app/login.php").buildUpon();
        builder.appendQueryParameter("username", username.getText().toString());
        builder.appendQueryParameter("password", password.getText().toString());
        builder.appendQueryParameter("nojsoncallback", "1");

        // Volley performs the request on its own threads and calls both listeners on the main
        // thread, so the Toasts and startActivity below run on the UI thread.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // optJSONArray gives null when cinfo is missing or is not an array, so that case
                // and an empty array both count as refused credentials.
                JSONArray items = response.optJSONArray("cinfo");
                if (items == null || items.length() == 0)
                {
                    Toast.makeText(getApplicationContext(), "Wrong registration number or password",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject account = items.optJSONObject(0);
                try
                {
                    // optString gives an empty string for a missing field, so every file is still
                    // written. The tab screen starts only after all four writes succeed; an
                    // IOException stops the chain, leaving earlier files written and this screen
                    // open.
                    saveFile("accountId.dat", account.optString("Account_Id"));
                    saveFile("userid.dat", account.optString("Student_Id"));
                    saveFile("accountno.dat", account.optString("Reg_No"));
                    saveFile("accountname.dat", account.optString("Sname"));
                    startActivity(new Intent(AccountLogin.this, AndroidTabLayoutActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from the
                    // tabs does not return here.
                    finish();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), "Network error, please try again",
                        Toast.LENGTH_SHORT).show();
            }
        });
        mVolleyQueue.add(request);
    }

    private void saveFile(String name, String value) throws IOException
    {
        // MODE_PRIVATE replaces any earlier content, so each login overwrites the previous account
        // instead of appending to it.
        OutputStreamWriter osw = new OutputStreamWriter(openFileOutput(name, MODE_PRIVATE));
        osw.write(value);
        osw.close();
    }
}
