/*
 * Wraps an existing ByteReadChannel as outgoing content whose readFrom returns that same channel
 * each time.
 */
package io.ktor.client.features.logging

import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.ByteReadChannel

internal class LoggingContent(private val channel: ByteReadChannel) : OutgoingContent.ReadChannelContent() {
    override fun readFrom(): ByteReadChannel = channel
}
