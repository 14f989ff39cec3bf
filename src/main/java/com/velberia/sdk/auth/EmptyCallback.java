package com.velberia.sdk.auth;

// Ignores the result of the request it is passed to
class EmptyCallback implements ResultCallback
{
  final TokenManager owner;
  
  EmptyCallback(TokenManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onResult(int code, ApiResult result) {}
}
