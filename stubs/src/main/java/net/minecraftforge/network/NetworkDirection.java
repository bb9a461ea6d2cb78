// Stand-in for Forge 47 (net.minecraftforge.network): which way a packet travels.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
