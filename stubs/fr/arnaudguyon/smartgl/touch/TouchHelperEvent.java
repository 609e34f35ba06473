// Stand-in for the SmartGL engine's touch event: only a type here, no touch is delivered.
package fr.arnaudguyon.smartgl.touch;

public class TouchHelperEvent {
}
