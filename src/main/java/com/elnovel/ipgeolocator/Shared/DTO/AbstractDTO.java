/*
 * Empty base class with no fields; ApiException extends it.
 */
package com.elnovel.ipgeolocator.Shared.DTO;

public class AbstractDTO {
}
