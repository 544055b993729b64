/*
 * Empty interface implemented by NoThreatState and used as ThreatEventFlow's status type.
 */
package com.adyen.ipp.monitoring;

public interface ThreatStatus2 {
}
