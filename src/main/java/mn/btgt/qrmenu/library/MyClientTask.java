/*
 * Background task that opens a TCP socket to a given host and port and writes one byte array to
 * it; StaticLib.sendData creates and runs one per send.
 */
package mn.btgt.qrmenu.library;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;

public class MyClientTask extends AsyncTask<byte[], Void, Void > {

	String dstAddress;
	int dstPort;
	Socket socket;
	public MyClientTask(String addr, int port){
		Log.d("My socket", "MyClientTask");
        dstAddress = addr;
        dstPort = port;
    }

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		Log.d("My socket", "onPreExecute");
	}
    protected Void doInBackground(byte[]... args){
    	Log.d("My socket", "doInBackground");
        try {
    		// A fresh task has no socket yet, so this connects; only the first array passed to
    		// execute is written.
    		if(socket==null)
    			socket = new Socket(dstAddress, dstPort);
    		socket.setKeepAlive(true);
			OutputStream out = socket.getOutputStream();
			out.write(args[0]);
			// Closing the socket's output stream also closes the socket, so the connection ends
			// after each write.
			out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { if (socket!=null) socket.close(); } catch (Exception ce) {}
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

		Log.d("My socket", "onPostExecute");
    }
}
