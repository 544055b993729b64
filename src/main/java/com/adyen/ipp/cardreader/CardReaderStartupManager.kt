/*
 * Declares the card-reader startup role as a plain StartupAgent with no extra members.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.core.startup.StartupAgent

public interface CardReaderStartupManager : StartupAgent
