package com.evmerel.Evmerel;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a fanbingo ticket from the server over HTTPS. The parsed reply, or null on any failure,
 * goes to a TicketRequestHandler.
 */
class FNPFanbingoController
{
	/// The data keys to extract information from the ticket server response.
	static final String FNPFanbingoTicketDataKeySuccess   = "success";
	static final String FNPFanbingoTicketDataKeyData      = "data";
	static final String FNPFanbingoTicketDataKeyWinnerURL = "winner_url";
	static final String FNPFanbingoTicketDataKeyIsWinner  = "is_winner";

	/**
	 * Created eagerly; after purge the next sharedInstance call builds a new one.
	 */
	private static FNPFanbingoController sharedInstance = new FNPFanbingoController();

	static FNPFanbingoController sharedInstance()
	{
		if (null == sharedInstance) sharedInstance = new FNPFanbingoController();

		return sharedInstance;
	}

	private FNPFanbingoController() {}

	void purge()
	{
		sharedInstance = null;
	}

	private int retries = 0;

	private static final int RETRIES = 5;

	private static final int TIMEOUT = 5;

	private String currentFanbingoToken = null;

	void requestTicket(String fanbingoToken,
					   Float   delayInS,
					   TicketRequestHandler requestHandler)
	{
		// The retry count is kept per token. A new token resets it, and repeated requests with the
		// same token share it. A null fanbingoToken throws NullPointerException here.
		if (!fanbingoToken.equals(currentFanbingoToken))
		{
			currentFanbingoToken = fanbingoToken;

			retries = 0;
		}

		if (retries == RETRIES)
		{
			requestHandler.handle(null);

			return;
		}

		/// The request is run in an async task.
		/// But we need to pass parameters to the onPostExecute function.
		/// This can easily be done by declearing an extra instance field and set it before calling execute().
		/// Values will be available inside the task.
		TicketRequestTask task = new TicketRequestTask();

		task.requestHandler = requestHandler;

		// In seconds. Must not be null, since doInBackground unboxes it.
		task.delay = delayInS;

		task.execute();
	}

	private class TicketRequestTask extends AsyncTask<String, Void, String>
	{
		TicketRequestHandler requestHandler = null;

		Float delay;

		@Override
		protected String doInBackground(String... args)
		{
			StringBuilder result = new StringBuilder();

			try
			{
				final FNPEventController eventController = FNPEventController.sharedInstance();

				/// Do we have to request a sound ticket or a soundless ticket?
				URL url;
				if (FNPEventController.EvmerelClientMode.Audio == eventController.getClientMode())
				{
					url = new URL("https://api.tickets.example/api/v1/tickets/sound/");
				}
				else
				{
					url = new URL("https://api.tickets.example/api/v1/tickets/soundless/");
				}

				/// Construct the HTTP body.
				String requestBody;
				requestBody  = "uuid=" + eventController.getDeviceID() + "&";
				requestBody += "device_name=" + android.os.Build.MODEL + "@Android" + android.os.Build.VERSION.RELEASE + "&";
				// Read when the task runs, not when it was created, so a retry after a token
				// change sends the new token.
				requestBody += "selector=" + currentFanbingoToken + "&";
				requestBody += "app_token=" + eventController.getAppIdentifier() + "&";
				requestBody += "client_time=" + Long.toString(System.currentTimeMillis()) + "&";
				// Seconds become whole milliseconds, so 0.25 s gives 250.
				requestBody += "delay=" + Long.toString((long)(delay * 1000f)) + "&";

				requestBody += "language=" + Locale.getDefault().getLanguage() + "&";
				if (eventController.activeEventContainsMultisectorMapping()) requestBody += "sector=" + eventController.multisectorKey + "&";
				else                                                         requestBody += "sector=null&";
				requestBody += "birthday=" + Long.toString(eventController.getUserBirthday());

				try {
					// Waits on the background thread before connecting. An interrupt ends the wait
					// early and the request is sent anyway.
					Thread.sleep((long)(delay * 1000f)
					);
				} catch (InterruptedException e) {}

				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
				httpsURLConnection.setConnectTimeout(TIMEOUT * 1000); /// 5 seconds connect timeout
				httpsURLConnection.setReadTimeout(TIMEOUT * 1000); /// 5 seconds read timeout
				httpsURLConnection.setRequestMethod("POST");
				httpsURLConnection.setDoInput(true);
				httpsURLConnection.setDoOutput(true);

				/* OutputStream */
				OutputStream outputStream = httpsURLConnection.getOutputStream();
				BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				bufferedWriter.write(requestBody);
				bufferedWriter.flush();
				bufferedWriter.close();
				outputStream.close();

				/* InputStream */
				httpsURLConnection.connect();

				String line;
				// Status codes of 400 and above count as failure and lead to a retry, as do I/O
				// errors and timeouts.
				if (httpsURLConnection.getResponseCode() < 400)
				{
					/// There was no problem with the request. We get a success or fail to parse.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
					while ((line = bufferedReader.readLine()) != null) result.append(line);
					bufferedReader.close();
				}
				else
				{
					Log.e("FNPFanbingoController",
						  "Could not connect to ticket server.");

					return null;
				}
			}
			catch (MalformedURLException e)
			{
				Log.e("FNPFanbingoController",
					  "Found invalid URL for ticket request.");

				return null;
			}
			catch (IOException e)
			{
				Log.e("FNPFanbingoController",
					  "Could not open connection to request ticket.");

				return null;
			}

			return result.toString();
		}

		/**
		 * Runs on the main thread, so the handler is always called there.
		 */
		@Override
		protected void onPostExecute(String response)
		{
			/// Handle a failed request.
			if (null == response)
			{
				/// Retry after a random delay of up to one second.
				if (retries < RETRIES)
				{
					// There are at most RETRIES (5) further attempts, each after 0 to 999 ms. For
					// example, nextInt(1000) returning 437 gives 0.437 s.
					++retries;

					TicketRequestTask task = new TicketRequestTask();

					task.requestHandler = requestHandler;

					task.delay = new Random().nextInt(1000) / 1000f;

					task.execute();
				}
				else
				{
					requestHandler.handle(null);
				}

				return;
			}

			JSONObject ticketData;

			/// Try to parse the returned JSON data.
			try
			{
				ticketData = new JSONObject(response);

				// getBoolean throws JSONException when "success" is missing or not a boolean. That
				// case is handled as a parse failure below.
				if (!ticketData.getBoolean(FNPFanbingoTicketDataKeySuccess))
				{
					Log.i("FNPFanbingoController",
						  "Received invalid ticket.");

					requestHandler.handle(null);

					return;
				}
				else
				{
					Log.i("FNPFanbingoController",
						  "Received valid ticket.");
				}
			}
			catch (JSONException e)
			{
				Log.e("FNPFanbingoController",
					  "Could not parse ticket.");

				requestHandler.handle(null);

				return;
			}

			// The handler gets the whole object, including the success flag. The data, winner_url
			// and is_winner keys are read by the handler.
			requestHandler.handle(ticketData);
		}
	}

	interface TicketRequestHandler
	{
		/// The completion handler is called when we get the response from the ticket server.
		///
		/// parameter response: The parsed response as a JSONObject. Contains tikket data and validation results.
		void handle(JSONObject response);
	}
}
