/*
 * Lays out one house at distance 310. The constructor attaches chimney smoke, two garlands and a
 * clock, and doAddRooms builds the rooms, windows and two doors through the house's RoomFactory.
 * The mainDoor and sideDoor fields are set only when doAddRooms runs.
 */
package town.house.layout;

import rs.lib.mp.display.Point;

import yo.lib.gl.stage.landscape.parts.HouseSmokePart;
import yo.lib.gl.stage.landscape.parts.garland.GarlandPart;
import yo.lib.gl.town.clock.ClockPart;
import yo.lib.gl.town.house.Door;
import yo.lib.gl.town.house.Room;
import yo.lib.gl.town.house.RoomFactory;
import yo.lib.gl.town.house.SimpleHousePart;
import yo.lib.gl.town.house.window.SimpleWindow;

public class HouseLayoutPart extends SimpleHousePart {
    public Door mainDoor;
    public Door sideDoor;

    public HouseLayoutPart(String id) {
        super(id, 310);
        HouseSmokePart.add(this, 228, 6, getDistance());
        // Both garlands use the house distance 310: the first is style 2, and the second is style
        // 4 with frameFraction 0.5.
        GarlandPart garland = new GarlandPart("garlandStatic");
        garland.setDistance(310);
        garland.setStyle(2);
        add(garland);
        garland = new GarlandPart("garland");
        garland.setDistance(310);
        garland.setStyle(4);
        garland.frameFraction = 0.5F;
        add(garland);
        add(new ClockPart("clock", 310));
    }

    @Override
    protected void doAddRooms() {
        RoomFactory roomFactory = myHouse.getRoomFactory();
        Room attic = roomFactory.atticClassic("w1");
        // Attic w1 gets its window as a SimpleWindow added by hand, while w3 and w4 get no window
        // here.
        SimpleWindow atticWindow = new SimpleWindow(attic, "w2");
        attic.addChild(atticWindow);
        roomFactory.atticClassic("w3");
        roomFactory.livingClassic("w4");
        Room livRoom = roomFactory.livingClassic("w5");
        roomFactory.windowClassic(livRoom, "w6");
        // livRoom is reused, so each windowClassic call attaches to the room created just before
        // it; w7 carries both w8 and w9.
        livRoom = roomFactory.livingClassic("w7");
        roomFactory.windowClassic(livRoom, "w8");
        roomFactory.windowClassic(livRoom, "w9");
        livRoom = roomFactory.livingClassic("w10");
        roomFactory.windowClassic(livRoom, "w11");
        livRoom = roomFactory.livingClassic("w12");
        roomFactory.windowClassic(livRoom, "w13");
        livRoom = roomFactory.livingClassic("w14");
        mainDoor = new Door(livRoom, "door1");
        mainDoor.openSoundName = "door_open-02";
        mainDoor.closeSoundName = "door_close-01";
        // Both enter points are multiplied by getVectorScale. The main door has radius 8 and the
        // side door radius 4, and both belong to room w14.
        mainDoor.enterScreenPoint = new Point(552f * getVectorScale(), 1030f * getVectorScale());
        mainDoor.enterRadius = 8;
        mainDoor.getController().setPivotAxis(2);
        livRoom.addChild(mainDoor);
        sideDoor = new Door(livRoom, "door2");
        sideDoor.openSoundName = "door_open-02";
        sideDoor.closeSoundName = "door_close-01";
        sideDoor.enterScreenPoint = new Point(594f * getVectorScale(), 1030f * getVectorScale());
        sideDoor.enterRadius  = 4;
        // Only the side door caps its opening angle at 120; both doors pivot on axis 2.
        sideDoor.getController().setMaxAngle(120);
        sideDoor.getController().setPivotAxis(2);
        livRoom.addChild(sideDoor);
        roomFactory.windowClassic(roomFactory.livingClassic("w15"), "w16");
    }
}
