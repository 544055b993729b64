package com.adyen.ipp.networking.api.channel

/**
 * What a secure channel is used for; [SecureChannelPlugin.Configuration] maps endpoints to it.
 */
interface ChannelPurpose
