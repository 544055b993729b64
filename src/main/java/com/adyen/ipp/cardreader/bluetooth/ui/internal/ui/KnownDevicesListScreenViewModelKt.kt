package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui
