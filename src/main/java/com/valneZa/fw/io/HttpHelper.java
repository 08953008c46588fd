package com.valneZa.fw.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valneZa.fw.core.CustomLogHandler;
import com.valneZa.fw.core.valneZaException;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.managers.TokenManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * This class provides helper methoods for HTTP requests.
 */
public class HttpHelper
{
	private static String TAG = HttpHelper.class.getSimpleName();

	/**
	 * Most redirects followed for one image; past them the call fails, as a redirect cycle would
	 * otherwise never end.
	 */
	private static final int MAX_REDIRECTS = 20;

	/**
	 * Open a HTTP connection with the URL, following up to MAX_REDIRECTS 301/302 redirects manually.
	 * 
	 * @param p_url
	 * @param p_context
	 * @return HttpURLConnection
	 * @throws valneZaException
	 */
	public static HttpURLConnection getHttpUrlConnectionForImageLoading(String p_url, Context p_context) throws valneZaException
	{
		try
		{
			String url = p_url;
			int redirects = 0;
			// The loop ends when a response is neither 301 nor 302, or after MAX_REDIRECTS redirects;
			// each redirect releases its connection and opens a new one to the resolved Location.
			while (true)
			{
				URL m_url = new URL(url);
				//open a url connection
				HttpURLConnection conn = (HttpURLConnection) m_url.openConnection();
				//set connection properties
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				//Redirects are handled manually below.
				conn.setInstanceFollowRedirects(false);

				//Accept compressed responses.
				conn.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");

				conn.setDoOutput(false);

				// getResponseCode sends the request, so all request properties must be set before
				// this line.
				switch (conn.getResponseCode())
				{
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:

						String location = conn.getHeaderField("Location");
						conn.disconnect();
						if (++redirects > MAX_REDIRECTS)
						{
							throw new IOException("Too many redirects: " + p_url);
						}
						URL base = new URL(url);
						// Resolving against the current URL lets a relative Location such as
						// "/img/a.png" keep the scheme and host of the request.
						URL next = new URL(base, location); // Deal with relative URLs
						url = next.toExternalForm();
						continue;
				}

				return conn;
			}

		}
		catch (IOException io)
		{
			// Any IOException, including a malformed URL, maps to one message with code 1; the
			// cause is kept.
			throw new valneZaException(p_context.getString(R.string.android_unable_to_open_conn), 1, io);
		}
	}
	/**
	 * Open a HTTP connection with the servcie
	 * 
	 * @param p_url
	 * @param p_context
	 * @param p_isDoOutput
	 * @param hasAuthorizationHeader 
	 * @return
	 * @throws valneZaException
	 */
	public static HttpURLConnection getHttpUrlConnection(String p_url, Context p_context, boolean p_isDoOutput, boolean hasAuthorizationHeader)
			throws valneZaException
	{
		try
		{
			URL m_url = new URL(p_url);
			//open a url connection
			HttpURLConnection m_httpConnection = (HttpURLConnection) m_url.openConnection();
			//set connection properties
			m_httpConnection.setReadTimeout(15000);
			m_httpConnection.setConnectTimeout(15000);
			// Output mode must be on before getOutputStream can be used to send a request body.
			m_httpConnection.setDoOutput(p_isDoOutput);

			//Accept compressed responses.
			m_httpConnection.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
			
			if(hasAuthorizationHeader)
			{
			    m_httpConnection.setRequestProperty("Authorization", TokenManager.getInstance().getAutorizationHeader());
			}

			// Nothing is sent yet; the request goes out when the caller writes output or reads the
			// response.
			return m_httpConnection;
		}
		catch (IOException io)
		{
			throw new valneZaException(p_context.getString(R.string.android_unable_to_open_conn), 1, io);
		}
	}

	/**
	 * Check the network connectivity.
	 * 
	 * @param p_context
	 * @return
	 */
	public static boolean IsNetConnected(Context p_context)
	{
		try
		{
			boolean m_netConnected = false;
			ConnectivityManager m_connectivity = (ConnectivityManager) p_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (m_connectivity == null)
			{
				CustomLogHandler.printDebuglog(TAG, "couldn't get connectivity manager");
				m_netConnected = false;
			}
			else
			{
				// Online as soon as any network reports CONNECTED; a null or empty array gives
				// false.
				NetworkInfo[] m_info = m_connectivity.getAllNetworkInfo();
				if (m_info != null)
				{
					for (int i = 0; i < m_info.length; i++)
					{
						if (m_info[i].getState() == NetworkInfo.State.CONNECTED)
						{
							m_netConnected = true;
						}
					}
				}
			}
			return m_netConnected;
		}
		catch (Throwable e)
		{
			// Any throwable, for example a SecurityException, is logged and treated as offline.
			CustomLogHandler.printErrorlog(e);
			return false;
		}
	}

	/**
	 * Method to get the http response from what so ever url is passed.
	 * 
	 * @param p_url
	 * @param p_data
	 * @return
	 * @throws valneZaException
	 */
	public static String getData(String p_url, Context p_context, String p_data, boolean hasAuthorizationHeader) throws valneZaException
	{
		BufferedReader m_reader = null;
		String m_line;
		StringBuffer m_stringBuffer;

		try
		{
			m_reader = new BufferedReader(getResponse(p_url, p_context, p_data, hasAuthorizationHeader));

			m_stringBuffer = new StringBuffer();
			// readLine drops line terminators, so "a\nb" is returned as "ab".
			while ((m_line = m_reader.readLine()) != null)
			{
				m_stringBuffer.append(m_line);
			}

			return m_stringBuffer.toString();
		}
		catch (IOException io)
		{
			CustomLogHandler.printErrorlog(io);
			throw new valneZaException(p_context.getString(R.string.android_unable_to_open_conn), 1, io);
		}
		catch (valneZaException ie)
		{
			// Rewrapping keeps the message chosen in getResponse.
			throw new valneZaException(ie.getErrorMessage(), 1, ie);
		}
		finally
		{
			// Closing the reader closes the connection's stream, so the connection is released.
			if (m_reader != null)
			{
				try
				{
					m_reader.close();
				}
				catch (IOException io)
				{
					CustomLogHandler.printErrorlog(io);
				}
			}
		}
	}

	/**
	 * Returns the reader based on the url and post data string.
	 * 
	 * @param p_url
	 * @param p_context
	 * @param p_data
	 * @return
	 * @throws valneZaException
	 */
	@SuppressLint("DefaultLocale")
	public static Reader getResponse(String p_url, Context p_context, String p_data, boolean hasAuthorizationHeader) throws valneZaException
	{
		Reader m_reader;

		//If the network is not available, fail with an error message.
		if (!IsNetConnected(p_context))
		{
			throw new valneZaException(p_context.getString(R.string.NoNetworkTitle), 1);
		}
		CustomLogHandler.printInfolog("===URL===", p_url);
		HttpURLConnection m_httpConnection;
		// Any non-null data, even an empty string, puts the connection in output mode and sends
		// that body.
		if (p_data != null)
		{
			m_httpConnection = getHttpUrlConnection(p_url, p_context, true, hasAuthorizationHeader);
		}
		else
		{
			m_httpConnection = getHttpUrlConnection(p_url, p_context, false, hasAuthorizationHeader);
		}

		try
		{
			if (p_data != null)
			{
				// The body must be written before getResponseCode, which commits the request; it
				// is encoded as UTF-8 and closed here.
				OutputStreamWriter m_writer = new OutputStreamWriter(m_httpConnection.getOutputStream(), "UTF-8");
				m_writer.write(p_data);
				m_writer.flush();
				m_writer.close();
			}

			// Only 200 is accepted; any other status, including other 2xx codes, ends in the
			// unable_to_read_data error.
			if (m_httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				// Check if we received gzip compressed response. If so, use the GZIPInputStream to wrap the inputstream. 
				if (m_httpConnection.getHeaderField("Content-encoding") != null
						&& m_httpConnection.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip"))
				{
					m_reader = new InputStreamReader(new GZIPInputStream(m_httpConnection.getInputStream()));

				}
				else
				{
					// Without an explicit charset, the platform default charset decodes the body.
					m_reader = new InputStreamReader(m_httpConnection.getInputStream());
				}

				// The caller owns this reader and must close it.
				return m_reader;
			}
			else
			{
				m_httpConnection.disconnect();
				throw new valneZaException(p_context.getString(R.string.android_unable_to_read_data), 1);
			}
		}
		catch (SocketTimeoutException te)
		{
			CustomLogHandler.printErrorlog(te);
			throw new valneZaException(p_context.getString(R.string.android_unable_to_read_data), 1, te);
		}
		catch (IOException te)
		{
			CustomLogHandler.printErrorlog(te);
			throw new valneZaException(p_context.getString(R.string.android_unable_to_open_conn), 1, te);
		}
	}

}
