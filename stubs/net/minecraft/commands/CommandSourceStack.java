package net.minecraft.commands;

// Stand-in for Minecraft's CommandSourceStack: who runs a command; the client's own commands ask
//  nothing of it.
public class CommandSourceStack {
}
