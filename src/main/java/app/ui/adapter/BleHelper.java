/*
 * Static commands to the grip. Each one builds its bytes with CommandFactory and writes them
 * through the single MoveITBLEManager instance. The composite methods send several commands one
 * after another in a fixed order: for example syncConnectedGrip asks for status, then device info,
 * then action state.
 */
package app.ui.adapter;

import com.obmevia.virgosdk.service.bleservice.MoveITBLEManager;

import support.CommandFactory;

/**
 * The commands the screens send to the connected grip (see support.CommandFactory for the
 * bytes). Nothing is sent while no grip is connected.
 */
public class BleHelper {

    private static void send(byte[] command) {
        // All commands go through this one method, so any change to the sending path happens in
        // one place.
        MoveITBLEManager.getInstance().writeCommand(command);
    }

    /** Asks for the grips' device types and touch state (answered by a GripsStatusEvent). */
    public static void requestGripsStatus() {
        send(CommandFactory.createStatusCommand());
    }

    /** Asks for the current action state (answered by an ActionEvent). */
    public static void getGripInfo() {
        send(CommandFactory.createGripInfoCommand());
    }

    /** Asks for battery and firmware (answered by a DeviceInfoEvent and a VoltageEvent). */
    public static void requestDeviceInfo() {
        send(CommandFactory.createDeviceInfoCommand());
    }

    /** Polled during calibration: the current action state. */
    public static void refreshBle() {
        // Just an alias of getGripInfo, used by the calibration polling.
        getGripInfo();
    }

    /** Sends the grips' status and action state again. */
    public static void refresh() {
        // Status is asked for before action state, so the grips' device type is requested first.
        requestGripsStatus();
        getGripInfo();
    }

    /** Before calibration: learn which device the grips are plugged into. */
    public static void prepare() {
        requestGripsStatus();
    }

    /** Starts counting: the grip then sends an action frame on every change. */
    public static void start() {
        send(CommandFactory.createStartCommand());
    }

    public static void onCountingStarted() {
        // Same command as start.
        start();
    }

    public static void stop() {
        send(CommandFactory.createStopCommand());
    }

    /** Switches the grip to the resistance band. */
    public static void onBandSelected() {
        send(CommandFactory.createModeCommand(CommandFactory.MODE_BAND));
    }

    /** Band mode again after the band course or level changed, then the current state. */
    public static void refreshBandState() {
        // The mode command is sent before the state request, so the state is asked for after the
        // switch to band mode.
        onBandSelected();
        getGripInfo();
    }

    public static void resetBandState() {
        send(CommandFactory.createResetCommand(CommandFactory.RESET_BAND_STATE));
    }

    public static void resetGripState() {
        send(CommandFactory.createResetCommand(CommandFactory.RESET_GRIP_STATE));
    }

    public static void resetDevice() {
        send(CommandFactory.createResetCommand(CommandFactory.RESET_DEVICE));
    }

    /** Raw samples in the first or the second sampling mode. */
    public static void setSecondMode(boolean secondMode) {
        // true selects the second sampling mode and false the first.
        send(CommandFactory.createSampleModeCommand(secondMode));
    }

    /** Reads everything from the grip that is already connected. */
    public static void syncConnectedGrip() {
        requestGripsStatus();
        requestDeviceInfo();
        getGripInfo();
    }
}
