// Stand-in for the Gism SDK's event type (not served): an event built by GismEventBuilder; its text is its name and values.
package com.gism.sdk.event;

public interface IGismEvent {
}
