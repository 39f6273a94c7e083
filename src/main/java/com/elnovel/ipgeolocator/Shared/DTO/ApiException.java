/*
 * Data holder for id, message and error strings, extending AbstractDTO.
 */
package com.elnovel.ipgeolocator.Shared.DTO;

 public class ApiException extends AbstractDTO {
    public String id;
    public String message;
    public String error;
}
