/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink.peripheries;

/** What a failed print reports; the printer of this stand-in does not fail. */
public class ProcessResult {
}
