/*
 * Three-way choice among Off, Out and OutOff, with no JSON names attached.
 */
package es.lorroto.swissicehockey.domain.model.league;

public enum PlayOffOrOut {

    Off, Out, OutOff;
}
