package com.adyen.ipp.cardreader.scrp
