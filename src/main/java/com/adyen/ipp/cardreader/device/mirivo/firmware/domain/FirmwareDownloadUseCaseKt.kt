package com.adyen.ipp.cardreader.device.mirivo.firmware.domain
