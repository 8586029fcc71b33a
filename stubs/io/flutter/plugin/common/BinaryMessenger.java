// Stand-in for the Flutter engine's BinaryMessenger: this project's own in-process messenger
// carries method calls between the platform side and the Dart side of one engine. The Dart code
// and the engine itself are not here.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    // Registers (or, with null, drops) the platform handler of a channel.
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    // Delivers a call from the platform side to the Dart handler of a channel.
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);
}
