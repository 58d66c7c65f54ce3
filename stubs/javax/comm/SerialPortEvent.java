/*
 * Stand-in for javax.comm.SerialPortEvent of the Java Communications API, which no registry
 * serves. The service only names the type, so this plain class is all it needs.
 */
package javax.comm;

/**
 * Empty, unlike javax.comm's event, which reports an event type.
 */
public class SerialPortEvent
{
}
