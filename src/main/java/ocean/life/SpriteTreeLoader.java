/*
 * Finish callback for the ocean sprite tree load. Cancelled or failed loads are ignored and leave
 * the layer without a tree; otherwise the loaded tree is handed to OceanLifeLayer, and a finished
 * load that produced no tree throws.
 */
package ocean.life;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import rs.lib.mp.display.SpriteTree;
import rs.lib.mp.display.SpriteTreeLoadTask;
import rs.lib.mp.task.TaskEvent;

final class SpriteTreeLoader extends Lambda<Unit> implements Function1<TaskEvent, Unit> {

    final SpriteTreeLoadTask task;
    final OceanLifeLayer layer;

    SpriteTreeLoader(SpriteTreeLoadTask task, OceanLifeLayer layer) {
        super(1);
        this.task = task;
        this.layer = layer;
    }

    @Override
    public Unit invoke(TaskEvent e) {
        if (task.isCancelled() || task.getError() != null) return Unit.INSTANCE;
        SpriteTree tree = task.spriteTree;
        if (tree == null) throw new IllegalStateException("Required value was null.");
        layer.setSpriteTree(tree);
        return Unit.INSTANCE;
    }
}
