/*
 * Runs a subclass's doInBackground on an AsyncTask worker thread and routes the outcome back on
 * the UI thread. A thrown Exception becomes an error that shows a non-cancelable No Internet
 * dialog with the stored message, and any other result goes to onPostExecute. Subclasses supply
 * doInBackground and may override onPostExecute, onError and onAlertDismiss; the dialog shows
 * whatever message is set when the error arrives.
 */
package in.dortarix.godel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import in.dortarix.godel.util.DortarixLogger;

public abstract class NetworkTask<Params, Progress, Result> {

    private static final String LOG_TAG = "in.dortarix.godel.ui.NetworkTask";

    private String message;
    /**
     * One builder, created from the constructor's context, is reused for every error dialog this
     * task shows.
     */
    private final AlertDialog.Builder builder;

    public NetworkTask(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    protected void onError(Exception ex) {
        builder.setMessage(getMessage())
                .setTitle("No Internet")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // The dismiss listener is attached after show, which still catches the dismissal because
        // that only happens later, when OK is tapped.
        AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onAlertDismiss(dialog);
            }
        });
    }

    protected void onAlertDismiss(DialogInterface dialog) {

    }

    public void execute(Params... params) {
        // Each call builds a fresh AsyncTask, so one NetworkTask can be executed more than once.
        new AsyncTask<Params, Progress, AsyncTaskResult<Result>>() {
            @Override
            protected AsyncTaskResult<Result> doInBackground(Params... params) {
                try {
                    // Exceptions are caught and wrapped rather than thrown, so a failure reaches
                    // onError on the UI thread; Errors are not caught here.
                    return new AsyncTaskResult<Result>(NetworkTask.this.doInBackground(params));
                } catch (Exception e) {
                    DortarixLogger.trackAndLogException(LOG_TAG,
                            "Exception while executing network task "
                                    + e.getMessage(), e);
                    return new AsyncTaskResult<Result>(e);
                }
            }

            @Override
            protected void onPostExecute(AsyncTaskResult<Result> result) {
                if (result.getError() != null)
                    NetworkTask.this.onError(result.getError());
                else
                    NetworkTask.this.onPostExecute(result.getResult());
            }
        }.execute(params);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Carries either a result or an exception, one per constructor; a null result from
     * doInBackground still counts as success because only the error is checked.
     */
    public class AsyncTaskResult<T> {
        private T result;
        private Exception error;

        public T getResult() {
            return result;
        }

        public Exception getError() {
            return error;
        }

        public AsyncTaskResult(T result) {
            this.result = result;
        }

        public AsyncTaskResult(Exception ex) {
            this.error = ex;
        }
    }
}
