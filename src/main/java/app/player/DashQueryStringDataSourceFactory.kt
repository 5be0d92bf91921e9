/*
 * Wraps another factory so that each data source it creates forwards every call unchanged, except
 * open, which may add the manifest URI's query to the requested URI.
 */
package app.player

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

/**
 * The MPD request query string fix: segment URLs resolved against a manifest URL lose its query
 * string (often a token), so every request without a query gets the manifest's.
 */
class DashQueryStringDataSourceFactory(val upstream: DataSource.Factory, val manifestUri: Uri) :
    DataSource.Factory {

    override fun createDataSource(): DataSource = QueryDataSource(upstream.createDataSource())

    private inner class QueryDataSource(val source: DataSource) : DataSource by source {
        override fun open(dataSpec: DataSpec): Long {
            val query = manifestUri.encodedQuery
            // The request is left as is when the manifest has no query or the request already has
            // one. For example, with manifest a.mpd?t=1, the segment s1.m4s becomes s1.m4s?t=1,
            // but s1.m4s?x=2 stays as it is. encodedQuery copies the token without decoding it.
            if (query.isNullOrEmpty() || !dataSpec.uri.encodedQuery.isNullOrEmpty()) {
                return source.open(dataSpec)
            }
            return source.open(dataSpec.withUri(dataSpec.uri.buildUpon().encodedQuery(query).build()))
        }
    }
}
