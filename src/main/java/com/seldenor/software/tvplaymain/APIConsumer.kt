/*
 * Runs an HTTP GET against urlAPI on a background thread and passes the body to
 * delegate.processFinish on the main thread through onPostExecute. Every entry of headers becomes
 * a request property, and a non-200 status or any exception leaves the result as an empty string.
 */
package com.seldenor.software.tvplaymain

import android.os.AsyncTask
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class APIConsumer(var urlAPI: String, var headers: HashMap<String, String>, var delegate: AsyncResponse) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String?): String {
        var output = ""
        var conn: HttpURLConnection? = null

        try {
            val url = URL(urlAPI)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            headers.keys.forEach {
                conn.setRequestProperty(it, headers[it])
            }
            // Only a 200 response is read; any other code is printed and the result stays empty.
            if(conn.responseCode == HttpURLConnection.HTTP_OK){


                val inputStream = BufferedReader(InputStreamReader(conn.inputStream))
                output = inputStream.use { it.readText() }

                conn.disconnect()

        }else{
                println(conn.responseCode)
                conn.disconnect()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every path, so the connection is closed even when an exception is thrown.
            conn?.disconnect()
        }
        return output
    }

    override fun onPostExecute(result: String) {
        // Aquí puedes manejar el resultado de la solicitud HTTP en el hilo principal

        delegate.processFinish(result)
    }
}
