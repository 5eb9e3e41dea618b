/*
 * Shows the saved student's exam-number records as a list. Rows come first from a JSON copy in
 * private storage, then from a fresh Volley GET whose response is written back to that same file.
 * parseItems turns the "cinfo" array into DataModel rows in mDataList for both sources, and
 * EfficientAdapter renders them. Screen size measured in onCreate sets column and image widths, so
 * onCreate must run before any row is bound. A set of small read methods each load one private
 * text file and fall back to "0" when that file is absent.
 */
package com.gg.samis;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.gg.samis.util.BitmapUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks, Volley listeners and the adapter all share the fields below. Volley
 * delivers responses on the main thread, so they are all touched from one thread.
 */
@SuppressLint("ShowToast")
public class ExamNos extends Activity
{
    private final String TAG_REQUEST = "MY_TAG";
    final boolean logTag = false;
    private Handler handler = new Handler();
    private ProgressDialog mProgress;
	/**
	 * Created once in onCreate; each request from loadExamItems is queued here.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Replaced by a new ImageLoader on each loadExamItems call; getView passes whichever loader is
	 * current to every NetworkImageView it binds.
	 */
	private ImageLoader mImageLoader;
    private ImageLoader mImageLoaderList;
    private EfficientAdapter mAdapter;	
	/**
	 * Backing list for the adapter; parseItems clears and refills it, so it holds only the most
	 * recently parsed response.
	 */
	private List<DataModel> mDataList;
    private List<DataModel> mDataSearchList;
    private ListView mListView;   
    public static Activity fa;
    /**
     * Numeric form of the account id, parsed in onCreate from accountId.dat.
     */
    int mUserId;
    String mUserCode; 
    String fontPath;
    private Typeface tf;
    /**
     * Screen width and height in pixels, set in onCreate and used as divisors for header and row
     * sizes.
     */
    int width; 
    int height;    
    JsonObjectRequest jsonObjRequest;
    EditText inputSearch;
    String searchString;
    String dwnload_file_path;
    static boolean active = false;
    private DownloadManager dm;
    private long enqueue;
    
    @Override
    public void onStart() 
    {
        super.onStart();
    	readLocalJSon();
        loadExamItems();
    }
     
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        actionBarSetup();
        
        setContentView(R.layout.json_examnos);        
        // The queue is built on the application context rather than on this activity.
        mVolleyQueue = Volley.newRequestQueue(getApplicationContext());       
        mDataList = new ArrayList<DataModel>();
        mDataSearchList = new ArrayList<DataModel>();
        mListView = (ListView) findViewById(R.id.image_list);        
        mAdapter = new EfficientAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter); 
        
        // Measures the display in pixels. On a 1080-pixel-wide screen the description column gets
        // 1080/3 = 360 and each of the other three columns gets 1080/6 = 180.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);        
        height = size.y;      
        width = size.x;
                
        // The font is loaded once for the header; getView loads it again from fontPath for the
        // rows.
        fontPath = "fonts/gotham-book.ttf";        
        tf = Typeface.createFromAsset(getAssets(), fontPath);  
        
        TextView xderscription = (TextView)findViewById(R.id.xderscription);        
        TextView xfee = (TextView)findViewById(R.id.xfee);
        TextView xpayment = (TextView)findViewById(R.id.xpayment);
        TextView xbalance = (TextView)findViewById(R.id.xbalance);
        TextView xname = (TextView)findViewById(R.id.xname);
        TextView xreg = (TextView)findViewById(R.id.xreg);
        
        // Header text comes from accountno.dat and accountname.dat, and shows "0" when either file
        // is missing.
        xreg.setText(readAccountNo());
        xname.setText(readAccountName());
        
        xfee.setTypeface(tf);
        xpayment.setTypeface(tf);    
        xderscription.setTypeface(tf); 
        xbalance.setTypeface(tf);
        
        xderscription.getLayoutParams().width = width / 3;
        xfee.getLayoutParams().width = width / 6;
        xpayment.getLayoutParams().width = width / 6;
        xbalance.getLayoutParams().width = width / 6;
        
        // A missing file gives "0", which parses to 0. An existing file that is empty or holds
        // non-digits makes Integer.parseInt throw NumberFormatException, which ends onCreate.
        mUserCode = readSavedAccountId();
        mUserId = Integer.parseInt(mUserCode);
        
        Button reload = (Button)findViewById(R.id.reload);
        
        // The reload button repeats onStart's two steps: cached rows first, then a new network
        // request.
        reload.setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(getApplicationContext(), "Please wait", Toast.LENGTH_SHORT).show();				
		        
		        readLocalJSon();
        	    loadExamItems();		        
			}
		});
    }
    
    /**
     * Reads bussiness.dat from private storage and joins its lines. readLine strips line
     * terminators, so "ab\ncd" becomes "abcd". Returns "0" when the file does not exist and ""
     * when it exists but is empty. If an IOException happens mid-read, it is swallowed and the
     * text read so far is returned.
     */
    public String readBusiness() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    // getFileStreamPath points into the same directory that openFileInput reads, so the
	    // exists() check covers the open below.
	    File file = getApplicationContext().getFileStreamPath("bussiness.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("bussiness.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    // Assigned after the try block, so partial content survives a failed read.
		    tag = datax.toString();
		}
	    return tag;    
	} 
    
    /**
     * Same read pattern as readBusiness, for userid.dat; loadExamItems sends the result as the
     * student_Id parameter, or "0" when the file is absent.
     */
    public String readUserId() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("userid.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("userid.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	} 
    
    /**
     * Same read pattern as readBusiness, for username.dat; readname reads the same file the same
     * way.
     */
    public String readUsername() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("username.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("username.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	} 
    
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void actionBarSetup() 
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
        {
            final ActionBar ab = getActionBar();
            ab.setTitle("SAMIS");
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_SHOW_TITLE
                    | ActionBar.DISPLAY_SHOW_HOME);
            getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#056839"));
            ab.setBackgroundDrawable(colorDrawable);
        }
    }
    
    @Override 
	protected void onDestroy()
	{	
		super.onDestroy();
		try
		{
			cancelNotification(getApplicationContext() , SIMPLE_NOTFICATION_ID);
			ExamNos.trimCache(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Cancels one notification by id through the given context's NotificationManager; other
     * notifications from the app are untouched.
     */
    public static void cancelNotification(Context ctx, int notifyId) 
	{
	    NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    nMgr.cancel(notifyId);
	}
    
    /**
     * Id 0 is the notification that onDestroy cancels.
     */
    protected static final int SIMPLE_NOTFICATION_ID = 0;
    
    @Override
	public void onStop() 
    {
		super.onStop();
		if (mProgress != null) 
        {
            mProgress.dismiss();
        }		
	}
    
    /**
     * Deletes the cache directory recursively when it exists. Any exception is swallowed so
     * activity teardown continues.
     */
    public static void trimCache( Context context ) 
    {
       try 
       {
          File dir = context.getCacheDir();

          if( dir != null && dir.isDirectory() ) 
           {
              deleteDir(dir);
           }
       } 
       catch( Exception e ) 
       {
               
       }
    }

     /**
      * Deletes depth first, because File.delete fails on a non-empty directory. It stops at the
      * first child it cannot delete and returns false, leaving the remaining entries in place. A
      * plain file goes straight to delete.
      */
     public static boolean deleteDir( File dir ) 
    {

      if( dir != null && dir.isDirectory() ) 
      {
         String[] children = dir.list();
         for( int i = 0; i < children.length; i++ ) 
         {
            boolean success = deleteDir( new File(dir, children[i]) );
            if( !success ) 
            {
                return false;
            }
         }
      }
      // Also removes dir itself, so trimCache deletes the cache directory and not just its
      // contents.
      return dir.delete();
    }
     
     /**
      * Checks up to 50 running services for an exact match on the fully qualified class name. The
      * loop does not stop at a match, but the flag only ever goes from false to true.
      */
     private boolean isServiceRunning(String serviceName) 
    {
        boolean serviceRunning = false;
        
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = manager.getRunningServices(50);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        
        while (i.hasNext()) 
        {
        	
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();
            if(runningServiceInfo.service.getClassName().equals(serviceName))
            {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }  	
     
	/**
	 * Builds a GET URL with the student id, an auth value and nojsoncallback=1 as query
	 * parameters. The JSON reply is saved to examno.dat and then parsed into the list.
	 */
	private void loadExamItems() 
    {     	
        startProgress();
       
        // 1,000,000,000 bytes, given to DiskBasedCache as the upper size of the image cache in
        // getCacheDir.
        int max_cache_size = 1000000000;       
        String url = "http://203.0.113.10/campus/app/loadexamno.php";
        	
		mImageLoader = new ImageLoader(mVolleyQueue, new DiskBitmapCache(getCacheDir(), max_cache_size));			                
		        
	    // appendQueryParameter percent-encodes each value, so the id read from file is escaped in
	    // the URL.
	    Uri.Builder builder = Uri.parse(url).buildUpon();			    
	   	builder.appendQueryParameter("student_Id", readUserId());
	   	builder.appendQueryParameter("auth", "R0lERU9OTVVHQUxVTEFTSUZBVFVORUJPTkdPVFVORUFMTERFU0lH");			       	
	   	builder.appendQueryParameter("nojsoncallback", "1");
				    
        // A null body with GET means no payload is sent; the parameters travel only in the URL.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, 
        		new Response.Listener<JSONObject>() 
        	{
        		@Override
                public void onResponse(JSONObject response)
                {
        			//cache json data in internal storage
        			try
        	        {
        			  // MODE_PRIVATE replaces the file each time, so only the latest response is
        			  // kept. readSavedDataLocal reads it on the next start or reload.
        			  FileOutputStream fOut = openFileOutput("examno.dat",MODE_PRIVATE);
        			  OutputStreamWriter osw = new OutputStreamWriter(fOut); 
        	          osw.write(response.toString());
        	          osw.flush();
        	          osw.close();
        	        }
        	        catch(Exception e)
        			{
        				e.printStackTrace();
        			}
        			
                    // Parse failures are caught here; parseItems also catches its own errors, so
                    // in most cases the adapter is still notified.
                    try
                    {
                    	parseItems(response);
                        mAdapter.notifyDataSetChanged();
                    }              
                    catch (Exception e)
                    {
                        
                    }
                    stopProgress();
                }
            }, 
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) 
                {
                    // On failure the list keeps whatever the cached file supplied, and examno.dat
                    // is left unchanged.
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            
            // Timeout starts at 10000 ms, with Volley's default retry count (1) and backoff
            // multiplier (1). The single retry therefore waits 10000 + 10000 × 1 = 20000 ms.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 
    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
     mVolleyQueue.add(jsonObjRequest);
    }
 
    
    /**
     * Acts only when the object has a "cinfo" key; otherwise mDataList keeps its previous rows.
     * The list is cleared before reading, so an empty array empties it. A missing key in any
     * element throws inside the loop and is caught below, leaving only the rows built before that
     * element.
     */
    public void parseItems(JSONObject response) throws JSONException 
    {
        if (response.has("cinfo")) 
        {
            try 
            {
            	JSONArray items = response.getJSONArray("cinfo");
                mDataList.clear();
                
                if (items.length() > 0) 
                {  
                	for (int index = 0; index < items.length(); index++) 
                    {
                    	JSONObject jsonObj = items.getJSONObject(index);
                        DataModel model = new DataModel();
                        
                        // The image URL is a fixed picture-folder prefix joined to the Image_Url
                        // value. The other fields are copied from E_Action_Date, Year_Description,
                        // Semester_Description, E_Exam_No and Sname.
                        model.setImageUrl("http://203.0.113.10/campus/modules/admission/pictures/"+jsonObj.getString("Image_Url"));
                        model.setYear(jsonObj.getString("E_Action_Date"));
                        model.setYearStudy(jsonObj.getString("Year_Description"));
                        model.setSemester(jsonObj.getString("Semester_Description"));
                        model.setExamNo(jsonObj.getString("E_Exam_No"));
                        model.setSName(jsonObj.getString("Sname"));
                        
                        mDataList.add(model);
                    }
                    
                }
                    
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
    }
    
	private void startProgress() 
    {			
    }
    
    /**
     * Same read pattern as readBusiness, for usercode.dat; readSavedData and readcode read the
     * same file the same way.
     */
    public String readCode() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("usercode.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("usercode.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	} 
	    
    
	private void stopProgress() 
    {        
    }
	
	/**
	 * Returns [start, end) offset pairs for each occurrence of prefix followed by word characters.
	 * For "hi #exam2 and #x" with '#' the result is [3,9] and [14,16]. The prefix is placed into
	 * the pattern unescaped, so '#' or '@' match literally while regex metacharacters keep their
	 * regex meaning.
	 */
	public ArrayList<int[]> getSpans(String body, char prefix) 
	{
	    ArrayList<int[]> spans = new ArrayList<int[]>();
	 
	    Pattern pattern = Pattern.compile(prefix + "\\w+");
	    Matcher matcher = pattern.matcher(body);
	 
	    // Check all occurrences
	    while (matcher.find()) 
	    {
	        int[] currentSpan = new int[2];
	        currentSpan[0] = matcher.start();
	        currentSpan[1] = matcher.end();
	        spans.add(currentSpan);
	    }
	 
	    return spans;
    }
	

	/**
	 * Fills the list from examno.dat. When the file is missing or does not hold a JSON object,
	 * readSavedDataLocal throws, the exception is swallowed, and the list is left as it was. The
	 * return value is null in every case.
	 */
	private String readLocalJSon()
	  {		  
	   try
	   {    
	    JSONObject response = readSavedDataLocal();
	    parseItems(response);
	    mAdapter.notifyDataSetChanged();
	   }
	   catch(Exception e)
	   {
		   
	   }

	     return null;    
	       
	  }
	
	/**
	 * There is no exists check: a missing file raises FileNotFoundException, an IOException caught
	 * below. That leaves an empty buffer, and new JSONObject("") then throws JSONException to the
	 * caller.
	 */
	public JSONObject readSavedDataLocal() throws JSONException
	{             
	       StringBuffer datax = new StringBuffer("");
	        try 
	        {   
	             FileInputStream fIn = openFileInput ("examno.dat") ;
	             InputStreamReader isr = new InputStreamReader(fIn) ;
	             BufferedReader buffreader = new BufferedReader(isr);
	             String readString = buffreader.readLine() ;
	              
	             while ((readString) != null) 
	             {
	                datax.append(readString);
	                readString = buffreader.readLine() ;
	            } 
	            isr.close();
	        } 
	        catch (IOException ioe) 
	        {   
	             
	        }
	        
	        // Lines are joined without separators. JSONObject.toString writes a single line, so
	        // the file written in loadExamItems reads back unchanged.
	        return new JSONObject(datax.toString());
	 }

	/**
	 * TelephonyManager.getSimSerialNumber needs phone-state permission and can return null, for
	 * example with no SIM.
	 */
	public String getSimSerial() 
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * Scans accounts of type "com.google" and returns the last name that matches the email
	 * pattern, because the loop does not break. Returns null when none match.
	 */
	public String getEmail() 
	{
	    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	    
	    Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
	    String possibleEmail = null;
	    
	    for (Account account : accounts) 
	    {
	    	if (emailPattern.matcher(account.name).matches())
	    	{
	    		possibleEmail = account.name;
	    	} 
	    }
		return possibleEmail;
	}	
	   
    /**
     * In-memory URL-to-bitmap cache. LruCache's default sizeOf counts each entry as 1, so maxSize
     * here is a number of bitmaps, not bytes.
     */
    public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache 
    {
    	
        public BitmapCache(int maxSize) 
        {
            super(maxSize);
        }
        
        @Override
        public Bitmap getBitmap(String url) 
        {
            return get(url);
        }
    
        @Override 
        public void putBitmap(String url, Bitmap bitmap) 
        {
            put(url, bitmap);
        }
    } 
    
    /**
     * Image cache on top of Volley's DiskBasedCache, keyed by image URL. loadExamItems creates it
     * over getCacheDir, so trimCache in onDestroy wipes it.
     */
    public class DiskBitmapCache extends DiskBasedCache implements 
	ImageLoader.ImageCache 
    {
	
	public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) 
	{
		
		super(rootDirectory, maxCacheSizeInBytes);	
	}
	
	
	
	public DiskBitmapCache(File cacheDir) 
	{
		
		super(cacheDir);
		
	}
	
	@Override
	public Bitmap getBitmap(String url)
	{
		// DiskBasedCache.get returns null for an unknown URL; this method passes that null on so
		// the ImageLoader fetches from the network.
		final Cache.Entry requestedItem = get(url);

		if (requestedItem == null)
		  return null;

		return (BitmapFactory.decodeByteArray(requestedItem.data,
		   0, requestedItem.data.length));

	}
	   
	@Override
	public void putBitmap(String url, Bitmap bitmap)
	{
		// Downsizes the bitmap through BitmapUtil and fills entry.data first with JPEG bytes at
		// quality 90. entry.data is then replaced by the output of
		// BitmapUtil.convertBitmapToBytes, so getBitmap must be able to decode that helper's byte
		// format.
		final Cache.Entry entry = new Cache.Entry();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		Bitmap downSized = BitmapUtil.downSizeBitmap(bitmap, 50);
		
		downSized.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		
		entry.data = baos.toByteArray();
		
		entry.data = BitmapUtil.convertBitmapToBytes(downSized);
		put(url, entry);
	
	}
    }
    
    public class CalloutLink extends ClickableSpan 
    {
	   Context context;

	   public CalloutLink(Context ctx) 
	   {
	      context = ctx;
	   }

	   @Override
	   public void updateDrawState(TextPaint ds) 
	   {
	      ds.setARGB(255, 30, 144, 255);
	      ds.setTypeface(Typeface.DEFAULT_BOLD);
	   }

	   @Override
	   public void onClick(View widget) 
	   {
	      // The cast assumes the span sits in a TextView whose text is a Spanned, which holds for
	      // spans set through a SpannableString.
	      TextView tv = (TextView) widget;
	      Spanned s = (Spanned) tv.getText();
	      int start = s.getSpanStart(this);
	      int end = s.getSpanEnd(this);
	      String theWord = s.subSequence(start + 1, end).toString();

	      
	   }
	}
    
    /**
     * Same drawing and click extraction as CalloutLink. setColor(linkColor) is immediately
     * overridden by setARGB, so the fixed colour is what shows. The last paint passed in is kept
     * in textPaint.
     */
    public class Hashtag extends ClickableSpan {

        
    	
    	Context context;
    	TextPaint textPaint;

       public Hashtag(Context ctx) 
       {
          context = ctx;
       }

       public void updateDrawState(TextPaint ds) 
       {
    	 textPaint = ds;

         ds.setColor(ds.linkColor);
         ds.setARGB(255, 30, 144, 255); 
          ds.setTypeface(Typeface.DEFAULT_BOLD);
       }

       public void onClick(View widget) 
       {
	      TextView tv = (TextView) widget;
	      Spanned s = (Spanned) tv.getText();
	      int start = s.getSpanStart(this);
	      int end = s.getSpanEnd(this);
	      String theWord = s.subSequence(start + 1, end).toString();

	    }
    }
    
   /**
    * Reads mDataList directly with no copy of its own, so notifyDataSetChanged must follow every
    * change to that list before the next layout.
    */
   private class EfficientAdapter extends BaseAdapter 
   {
    	private LayoutInflater mInflater;
    	
    	public EfficientAdapter(Context context) 
    	{
            mInflater = LayoutInflater.from(context);
            
        }

        @Override
        public int getCount() 
        {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) 
        {
            return position;
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }
        
        /**
         * Holds the row's view lookups, stored as the row's tag, so recycled rows skip
         * findViewById for these fields.
         */
        class ViewHolder 
        {
           
            TextView xyear;	   
      	    TextView yearstudy;
      	    TextView semester;
      	    TextView examno;
      	    TextView name;	
      	    LinearLayout info;
      	    ImageView limage;

        }
        
        @SuppressLint("CutPasteId")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            final ViewHolder holder;

            // A new row is inflated only when the ListView has none to recycle; otherwise the
            // holder saved in the tag is reused.
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.list_item_examnos, null);
                holder = new ViewHolder();
                
                holder.xyear = (TextView) convertView.findViewById(R.id.xyear);
                holder.yearstudy = (TextView) convertView.findViewById(R.id.yearstudy);
                holder.semester = (TextView) convertView.findViewById(R.id.semester);
                holder.examno = (TextView) convertView.findViewById(R.id.examno);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.limage = (ImageView) convertView.findViewById(R.id.limage);
                holder.info = (LinearLayout) convertView.findViewById(R.id.info);
                
                convertView.setTag(holder);
               
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
                
            }
            
            // The font asset is loaded again on every bind, not taken from the tf field.
            Typeface tf2 = Typeface.createFromAsset(getAssets(), fontPath); 
            
            holder.xyear.setTypeface(tf2);
            holder.yearstudy.setTypeface(tf2);
            holder.semester.setTypeface(tf2);
            holder.examno.setTypeface(tf2);
            holder.name.setTypeface(tf2);
            
            holder.xyear.setText("YEAR: "+mDataList.get(position).getYear());
            holder.yearstudy.setText("YEAR OF STUDY: "+mDataList.get(position).getYearStudy());
            holder.semester.setText("SEMESTER: "+mDataList.get(position).getSemester());
            holder.examno.setText("EXAM NO: "+mDataList.get(position).getExamNo());
            holder.name.setText("NAME: "+mDataList.get(position).getSName());
            
            // Sizes come from the screen measured in onCreate. On 1080×1920, limage is 216×320,
            // info is 540 wide and simage is 270×320.
            holder.limage.getLayoutParams().width = width / 5; 
            holder.limage.getLayoutParams().height = height / 6;

            holder.info.getLayoutParams().width = width / 2;
            
            // simage is looked up on each bind rather than stored in the holder. NetworkImageView
            // drops the earlier request when a recycled row gets a new URL.
            NetworkImageView simage = (NetworkImageView)convertView.findViewById(R.id.simage);
            simage.setImageUrl(mDataList.get(position).getImageUrl(), mImageLoader); 
      		// The light grey background shows while the image is loading or when no image arrives.
      		simage.setBackgroundColor(Color.parseColor("#EDEDED"));
      		simage.getLayoutParams().width = width / 4; 
            simage.getLayoutParams().height = height / 6;
       
            
            return convertView;
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		
		getMenuInflater().inflate(R.layout.exitaction, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.exit) 
		{
			finish();
		}
		
		return false;
	}

	/**
	 * Same read pattern as readBusiness, for usercode.dat; identical in result to readCode and
	 * readcode.
	 */
	public String readSavedData()  
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("usercode.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("usercode.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	
	/**
	 * Same read pattern as readBusiness, for mcategory.dat.
	 */
	public String readSavedCat() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("mcategory.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("mcategory.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	
	/**
	 * Same read pattern as readBusiness, for username.dat; returns what readUsername returns.
	 */
	public String readname() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("username.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("username.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	
	
	/**
	 * Same read pattern as readBusiness, for usercode.dat.
	 */
	public String readcode() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("usercode.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("usercode.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	/**
	 * Same read pattern as readBusiness, for balance.dat.
	 */
	public String readBalance() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("balance.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("balance.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	
	/**
	 * Same read pattern as readBusiness, for accountId.dat; onCreate parses the result into
	 * mUserId.
	 */
	public String readSavedAccountId() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("accountId.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("accountId.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	} 
	
	/**
	 * Same read pattern as readBusiness, for accountno.dat; onCreate puts the result in the
	 * registration header.
	 */
	public String readAccountNo() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("accountno.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("accountno.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
	
	/**
	 * Same read pattern as readBusiness, for accountname.dat; onCreate puts the result in the name
	 * header.
	 */
	public String readAccountName() 
	{
        StringBuffer datax = new StringBuffer("");
        String tag = "0";
	    File file = getApplicationContext().getFileStreamPath("accountname.dat");
	    
		if (file.exists()) 
		{				
		    try 
		    {
		        FileInputStream fIn = null;
			    fIn = openFileInput ("accountname.dat") ;
		         
			     InputStreamReader isr = null;
			     isr = new InputStreamReader(fIn) ;
			     BufferedReader buffreader = null;
			     buffreader = new BufferedReader(isr);
			        
			     String readString = buffreader.readLine() ;
			     while ((readString) != null) 
			     {
			    	 datax.append(readString);
			         readString = buffreader.readLine() ;
			     }
			     isr.close();
		    } 
		    catch (IOException ioe) 
		    {
		    	
		    }
		    
		    tag = datax.toString();
		}
	    return tag;    
	}
    
    /**
     * One row of the exam list with plain get/set pairs. parseItems sets only the image URL, year,
     * year of study, semester, exam number and name. Every other field stays null, and its getter
     * returns null.
     */
    public class DataModel 
    {      
       
    	View v;
    	String mallnews;
    	String mlink;
    	private String msname;
    	private String mIName;
    	private String mNames;
    	private String mImageUrl;
    	private String mImageUrlist;
    	private String mCCode;
    	private String mCh;
    	private String mGrade;
    	private String mCost;
    	private String mBalance;
    	private String mTopic;
    	private String mPoint;
    	private String mName;
    	private String mMediaUrl;
    	private String mDes;
    	private String mnews;
    	private String mPayment;
    	private String mCurrency;
    	private String mdate;
    	private String mCode;    
    	private String mDetails;
    	private String mTimein;
    	private String mCategory; 
    	private String mUrl;
    	private String sem;
    	private String mYs;
    	private String mAdder;
    	private String mSource;
    	private String mStars;	
    	private String mPosts;
    	private String mReaders;
    	private String mTracks;
    	private String mSelect;
    	private String mprice;
    	private String mReply;
    	private String mViews;
    	private String mReplies;
    	private String mCounter;
    	private String mId;
    	private String mreoder;
    	private String mWebad;
    	private String mYear;
    	private String mExamno;
    	private String mFee;
    	private String mlast;
    	private String mSourceId;
    	
    	public void setCurrency(String mCurrency)
        {
            this.mCurrency = mCurrency;
        }
        
        public String getCurrency()
        {
            return mCurrency ;
        }
        
        public String getImageUrlList()
        {
            return mImageUrlist ;
        }
        
        public void setImageUrlList(String mImageUrlist)
        {
            this.mImageUrlist = mImageUrlist;
        }
        
        /**
         * Holds the full picture URL, prefix included, built in parseItems and handed to
         * NetworkImageView in getView.
         */
        public String getImageUrl()
        {
            return mImageUrl;
        }
        
        public void setImageUrl(String mImageUrl)
        {
            this.mImageUrl = mImageUrl;
        }
        
        public String getName()
        {
            return mName;
        }       
        
        public void setItemName(String mIName)
        {
            this.mIName = mIName;
        }
        
        public String getItemName()
        {
            return mIName ;
        }
        
        public void setCode(String mCode)
        {
            this.mCode = mCode;
        }
        
        public String getCode()
        {
            return mCode ;
        }
        
        public void setCourseCode(String mCCode)
        {
            this.mCCode = mCCode;
        }
        
        public String getCourseCode()
        {
            return mCCode ;
        }
        
        public void setCreditHours(String mCh)
        {
            this.mCh = mCh;
        }
        
        public String getCreditHours()
        {
            return mCh ;
        }
        
        public void setPoint(String mPoint)
        {
            this.mPoint = mPoint;
        }
        
        public String getPoint()
        {
            return mPoint ;
        }

        
        public void setGrade(String mGrade)
        {
            this.mGrade = mGrade;
        }
        
        public String getGrade()
        {
            return mGrade ;
        }
        
        public void setPrice(String mprice)
        {
            this.mprice = mprice;
        }
        
        public String getPrice()
        {
            return mprice ;
        }
                
        public void setDate(String mdate)
        {
            this.mdate = mdate;
        }
        
        public String getDate()
        {
            return mdate ;
        }
        
        
        public void setReorder(String mreoder)
        {
            this.mreoder = mreoder;
        }
        
        public String getReorder()
        {
            return mreoder ;
        }
        
        public void setDetails(String mDetails)
        {
            this.mDetails = mDetails;
        }
        
        public String getDetails()
        {
            return mDetails ;
        }
        
        public void setIsUrl(String mUrl)
        {
            this.mUrl = mUrl;
        }
        
        public String getIsUrl()
        {
            return mUrl;
        }
        
        /**
         * Holds the E_Action_Date value; getView shows it after "YEAR: ".
         */
        public void setYear(String mYear)
        {
            this.mYear = mYear;
        }
        
        public String getYear()
        {
            return mYear ;
        }
        
        /**
         * Holds Year_Description, shown after "YEAR OF STUDY: ".
         */
        public void setYearStudy(String mYs)
        {
            this.mYs = mYs;
        }
        
        public String getYearStudy()
        {
            return mYs;
        }
        
        /**
         * Holds Semester_Description, shown after "SEMESTER: ".
         */
        public void setSemester(String sem)
        {
            this.sem = sem;
        }
        
        public String getSemester()
        {
            return sem ;
        }
        
        /**
         * Holds E_Exam_No, shown after "EXAM NO: ".
         */
        public void setExamNo(String mExamno)
        {
            this.mExamno = mExamno;
        }
        
        public String getExamNo()
        {
            return mExamno ;
        }
        
        /**
         * Holds Sname, shown after "NAME: ".
         */
        public void setSName(String msname)
        {
            this.msname = msname;
        }
        
        public String getSName()
        {
            return msname ;
        }
        
        public void setIsCounter(String mCounter)
        {
            this.mCounter = mCounter;
        }
        
        public String getIsCounter()
        {
            return mCounter ;
        }
        
        public void setIsId(String mId)
        {
            this.mId = mId;
        }
        
        public String getIsId()
        {
            return mId ;
        }
        
        public void setCost(String mCost)
        {
            this.mCost = mCost;
        }
        
        public String getCost()
        {
            return mCost ;
        }
        
        public void setAllNews(String mnews)
        {
            this.mnews = mnews;
        }
        
        public String getAllNews()
        {
            return mnews ;
        }
        
        //source id
        public void setIsSourceId(String mSourceId)
        {
            this.mSourceId = mSourceId;
        }
        
        public String getIsSourceId()
        {
            return mSourceId;
        }
        
        //last read
        public void setLastRead(String mlast)
        {
            this.mlast = mlast;
        }
        
        public String getLastRead()
        {
            return mlast ;
        }
        
        //name
        public void setNames(String mNames)
        {
            this.mNames = mNames;
        }
        
        public String getNames()
        {
            return mNames ;
        }
        
        public void setMediaUrl(String mMediaUrl)
        {
            this.mMediaUrl = mMediaUrl;
        }
        
        public String getMediaUrl()
        {
            return mMediaUrl ;
        }   
        
        //source
        public void setAdd(String mSource)
        {
            this.mSource = mSource;
        }
        
        public String getAdd()
        {
            return mSource ;
        }
        
        //posts
        
        public void setPosts(String mPosts)
        {
            this.mPosts = mPosts;
        }
        
        public String getPosts()
        {
            return mPosts ;
        }
        
        //readers
        
        public void setReaders(String mReaders)
        {
            this.mReaders = mReaders;
        }
        
        public String getReaders()
        {
            return mReaders ;
        }
        
        //select
        
        public void setIsSelected(String mSelect)
        {
            this.mSelect= mSelect;
        }
        
        public String getIsSelected()
        {
            return mSelect ;
        }
        
        //adder
        
        public void setAdder(String mAdder)
        {
            this.mAdder= mAdder;
        }
        
        public String getAdder()
        {
            return mAdder ;
        }

        //replies
        
        public void setReplies(String mReply)
        {
            this.mReply= mReply;
        }
        
        public String getReplies()
        {
            return mReply ;
        }
        
        //category
        
        public void setCategory(String mCategory)
        {
            this.mCategory= mCategory;
        }
        
        public String getCategory()
        {
            return mCategory ;
        }
        
        //tracks
        
        public void setTracks(String mTracks)
        {
            this.mTracks= mTracks;
        }
        
        public String getTracks()
        {
            return mTracks ;
        }

        //stars
        
        public void setStars(String mStars)
        {
            this.mStars= mStars;
        }
        
        public String getStars()
        {
            return mStars ;
        }        
        
    }
}
