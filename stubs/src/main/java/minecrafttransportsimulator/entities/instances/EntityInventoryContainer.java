// Stand-in for the vehicle mod's inventory (minecrafttransportsimulator.entities.instances): slots of stacks up to a limit.
package minecrafttransportsimulator.entities.instances;

import minecrafttransportsimulator.mcinterface.IWrapperItemStack;

public class EntityInventoryContainer {
    public static final int STACK_LIMIT = 64;
    private final IWrapperItemStack[] stacks;

    public EntityInventoryContainer(int size) { stacks = new IWrapperItemStack[size]; }

    public int getSize() { return stacks.length; }

    /** Null for an empty slot. */
    public IWrapperItemStack getStack(int index) { return stacks[index]; }

    public boolean addStack(IWrapperItemStack stack) { return addStack(stack, stack.getSize(), true); }

    /** True if qty of the stack's item fits; then, if doAdd, tops up matching stacks before filling empty slots. */
    public boolean addStack(IWrapperItemStack stack, int qty, boolean doAdd) {
        int room = 0;
        for (IWrapperItemStack s : stacks) {
            if (s == null || s.isEmpty()) room += STACK_LIMIT;
            else if (s.getItem() == stack.getItem()) room += STACK_LIMIT - s.getSize();
        }
        if (room < qty) return false;
        if (doAdd) {
            int left = qty;
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < stacks.length && left > 0; i++) {
                    IWrapperItemStack s = stacks[i];
                    boolean empty = s == null || s.isEmpty();
                    if (pass == 0 && !empty && s.getItem() == stack.getItem()) {
                        int n = Math.min(left, STACK_LIMIT - s.getSize());
                        s.setSize(s.getSize() + n);
                        left -= n;
                    } else if (pass == 1 && empty) {
                        int n = Math.min(left, STACK_LIMIT);
                        stacks[i] = stack.getItem().getNewStack(stack.getData());
                        stacks[i].setSize(n);
                        left -= n;
                    }
                }
            }
        }
        return true;
    }
}
