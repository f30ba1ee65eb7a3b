package com.sydevio.guesssongs.session;

import android.content.Context;
import android.util.Log;

import com.sydevio.guesssongs.R;
import com.sydevio.guesssongs.util.Connectivity;

/**
 * Class to handle all the errors in an unified way
 *
 */
public class ErrorHandler {
	
	public static final int CORRECT_MESSAGE_DURATION = 0;
	public static final int ERROR_MESSAGE_DURATION = 1;
	
	private final static String LOG_TAG = ErrorHandler.class.getSimpleName();
	
	/**
	 * User friendly status request
	 * 
	 */
	public enum RequestStatus {
		REQUEST_OK,
		ERROR_SERVER_GENERIC,
		ERROR_GETTING_CURRENT_SESSION,
		ERROR_ANONYMOUS_SESSION,
		ERROR_REQUEST_NOK,
		ERROR_REQUEST_NOK_DATA_VALIDATION,
		ERROR_REQUEST_NOK_NO_CONTENT,
		ERROR_REQUEST_NOK_HTTP_HOST_NO_CONNECTION,
		ERROR_REQUEST_NOK_HTTP_NO_CONNECTION
	}

	/**
	 * Only REQUEST_OK counts as success. Every other status is an error, including any constant
	 * added later, because it falls to the default branch. A null status throws.
	 */
	public static boolean isError(RequestStatus requestStatus) {
		switch(requestStatus) {
		case REQUEST_OK:
			return false;
		default: 
			return true;
		}
	}
	
	/**
	 * Read the request status and parse it in a user friendly explanation
	 * @param context
	 * @param requestStatus
	 * @return
	 */
	public static String parseRequestStatus(Context context, RequestStatus requestStatus) {
		// Statuses without their own case keep this text, because the default branch below only
		// logs them.
		String requestMessage = context.getResources().getString(R.string.error_message_server_generic);
		switch(requestStatus) {
		case REQUEST_OK:
			requestMessage = context.getResources().getString(R.string.correct_request_ok);
			break;
			
		case ERROR_SERVER_GENERIC:
			requestMessage = context.getResources().getString(R.string.error_message_server_generic);
			break;
			
		case ERROR_GETTING_CURRENT_SESSION:
			requestMessage = context.getResources().getString(R.string.error_message_getting_current_session);
			break;
			
		case ERROR_ANONYMOUS_SESSION:
			requestMessage = context.getResources().getString(R.string.error_message_anonymous_session);
			break;
			
		// TODO: Implement all the possible request statuses
		case ERROR_REQUEST_NOK_HTTP_HOST_NO_CONNECTION:
			// The same status gives the connection message when the device is offline and the
			// generic server message otherwise.
			if (!Connectivity.isNetworkAvailable(context)) {
				requestMessage = context.getResources().getString(R.string.error_message_internet_connection);
			} else {
				// We don't know how we come here, since there was internet connection to check HTTP, but nevertheless,
				// there was an error
				requestMessage = context.getResources().getString(R.string.error_message_server_generic);
			}
			break;
			
		default:
			Log.e(LOG_TAG, "Request status not recognized " + requestStatus);
			break;
		}
		
		return requestMessage;
	}
}
